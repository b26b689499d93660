/*
 * Relays message events from the AIM SDK's message listeners to the app's
 * OnMessageChangedListener. Each forwarding callback turns the SDK's AIMPubMessage batch into
 * MessageInfo objects, or into a map from MessageInfo to an extension map, on the thread that
 * invoked it. It then posts a Runnable to the main looper, which hands the prepared result to the
 * listener. The uid given at construction is passed to the converter calls that take it. Added and
 * recalled batches are also reported to PassMonitor before posting, and several callbacks only
 * log.
 */
package cn.gardero.im.core.proxy;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.listener.OnMessageChangedListener;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.util.CollectionsUtil;

import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMPubMsgListener;
import com.alibaba.dingpaas.aim.AIMPubNewMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance implements both SDK listener interfaces, so the same listener and uid serve every
 * message event below.
 */
public class OnMessageChangedListenerProxy implements AIMPubMsgListener, AIMPubMsgChangeListener {
    private static final String TAG = "OnMessageChangedListenerProxy";
    /**
     * Not final, and each posted Runnable reads it only when it runs on the main thread; while it
     * is null, events are converted but dropped silently.
     */
    private       OnMessageChangedListener listener;
    /**
     * Identity passed to PassMessageConverter when it builds MessageInfo objects or message
     * content.
     */
    private final String                   uid;

    public OnMessageChangedListenerProxy(String uid, OnMessageChangedListener listener) {
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void onStoredMessages(ArrayList<AIMPubMessage> msgList) {
        // Stored messages are only logged; nothing reaches the listener.
        IMLog.d(TAG, "onStoredMessages size = " + CollectionsUtil.size(msgList));
    }

    @Override
    public void onAddedMessages(ArrayList<AIMPubNewMessage> msgList) {
        // An empty batch returns before logging, monitoring or posting, so the listener never sees
        // an empty added list.
        if (msgList.isEmpty()) {
            return;
        }
        IMLog.d(TAG, "onAddedMessages size = " + CollectionsUtil.size(msgList));
        // Unwraps each AIMPubNewMessage to its msg field so the monitor and the converter both
        // work on plain AIMPubMessage objects.
        List<AIMPubMessage> messages = new ArrayList<>();
        for (AIMPubNewMessage newMessage : msgList) {
            messages.add(newMessage.msg);
        }
        PassMonitor.onAddMessages(messages);
        // Conversion runs on the SDK callback thread before posting, so the main thread only
        // delivers a finished list.
        final List<MessageInfo> messageInfoList = PassMessageConverter.convertUnSafely(uid,
            messages);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessageListAdded(messageInfoList);
                }
            }
        });
    }

    @Override
    public void onRemovedMessages(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onRemovedMessages size = " + CollectionsUtil.size(msgList));
        // Unlike added messages, there is no empty check and no monitor call, so an empty batch
        // still posts an empty list to onMessageDeleted.
        final List<MessageInfo> messageInfoList = PassMessageConverter.convertUnSafely(uid,
            msgList);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMessageDeleted(messageInfoList);
                }
            }
        });
    }

    @Override
    public void onMsgRecalled(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onMsgRecalled");
        final List<MessageInfo> list = new ArrayList<>();
        for (AIMPubMessage message : msgList) {
            // Recalled messages are built by hand rather than fully converted: the conversation
            // type is derived from appCid, and no content or send status is set.
            MessageInfo messageInfo = new MessageInfo(ConversationIdentity.obtain(
                DingConversationConverter.getCvsTypeByCid(message.appCid),
                message.appCid));

            messageInfo.setLocalId(message.localid);
            messageInfo.setMessageId(message.mid);
            messageInfo.setRevokeStatus(PassMessageConverter.convertRevokeStatus(message));
            messageInfo.setOrigin(message);
            messageInfo.setUnreadCount(message.unreadCount);
            // Adds the recall details from the SDK message on top of the revoke status set above.
            PassMessageConverter.fillRevokeInfo(message, messageInfo);
            list.add(messageInfo);
        }
        // The monitor receives the raw SDK list, not the converted MessageInfo list.
        PassMonitor.onRecallMessages(msgList);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMsgRecalled(list);
                }
            }
        });
    }

    @Override
    public void onMsgStatusChanged(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onMsgStatusChanged");
        final List<MessageInfo> list = new ArrayList<>();
        // Status changes carry the converted content and send status as well as ids and unread
        // count, so the listener can refresh a whole message entry.
        for (AIMPubMessage message : msgList) {
            MessageInfo messageInfo = new MessageInfo(ConversationIdentity.obtain(
                DingConversationConverter.getCvsTypeByCid(message.appCid), message.appCid
            ));
            messageInfo.setOrigin(message);
            messageInfo.setLocalId(message.localid);
            messageInfo.setMessageId(message.mid);
            messageInfo.setUnreadCount(message.unreadCount);
            messageInfo.setData(PassMessageConverter.convertReceiveContent(uid, message.content));
            // The SDK status code is mapped to the app's send status through PassMessageConverter.
            messageInfo.setSendStatus(PassMessageConverter.convertSendStatus(message.status));
            list.add(messageInfo);
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMsgStatusChanged(list);
                }
            }
        });
    }

    @Override
    public void onMsgReadStatusChanged(ArrayList<AIMPubMessage> msgList) {
        // Read-status changes are only logged; nothing reaches the listener.
        IMLog.d(TAG, "onMsgReadStatusChanged");
    }

    @Override
    public void onMsgUnreadCountChanged(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onMsgUnreadCountChanged");
        final List<MessageInfo> list = new ArrayList<>();
        // Builds exactly the same fields as onMsgStatusChanged, so a listener update for an unread
        // count also refreshes content and send status.
        for (AIMPubMessage message : msgList) {
            MessageInfo messageInfo = new MessageInfo(ConversationIdentity.obtain(
                DingConversationConverter.getCvsTypeByCid(message.appCid), message.appCid
            ));
            messageInfo.setOrigin(message);
            messageInfo.setLocalId(message.localid);
            messageInfo.setMessageId(message.mid);
            messageInfo.setUnreadCount(message.unreadCount);
            messageInfo.setData(PassMessageConverter.convertReceiveContent(uid, message.content));
            messageInfo.setSendStatus(PassMessageConverter.convertSendStatus(message.status));
            list.add(messageInfo);
        }
        // Unread count changes are delivered through the status-changed callback
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMsgStatusChanged(list);
                }
            }
        });

    }

    @Override
    public void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress) {
    }

    @Override
    public void onMsgExtensionChanged(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onMsgExtensionChanged");
        // Keys are converted MessageInfo objects, so how duplicates collapse depends on
        // MessageInfo's equals and hashCode; equal keys in one batch keep only the later message's
        // extension.
        final Map<MessageInfo, Map<String, String>> extensionMap = new HashMap<>();
        for (AIMPubMessage message : msgList) {
            // Each converted message is paired with the SDK message's extension map.
            extensionMap.put(PassMessageConverter.convertUnSafely(uid, message),
                message.extension);
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMsgExtensionChanged(extensionMap);
                }
            }
        });
    }

    @Override
    public void onMsgLocalExtensionChanged(ArrayList<AIMPubMessage> msgList) {
        IMLog.d(TAG, "onMsgLocalExtensionChanged");
        final Map<MessageInfo, Map<String, String>> extensionMap = new HashMap<>();
        for (AIMPubMessage message : msgList) {
            // Same as onMsgExtensionChanged, but it pairs each message with localExtension and
            // reports through onMsgLocalExtensionChanged.
            extensionMap.put(PassMessageConverter.convertUnSafely(uid, message),
                message.localExtension);
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMsgLocalExtensionChanged(extensionMap);
                }
            }
        });
    }

    @Override
    public void onMsgUserExtensionChanged(ArrayList<AIMPubMessage> msgList) {
        // User extension changes are only logged; nothing reaches the listener.
        IMLog.d(TAG, "onMsgUserExtensionChanged");
    }
}
