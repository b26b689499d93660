/*
 * Bridges the IM SDK's message callbacks to an OnMessageEventListener for one uid. Only
 * onAddedMessages and onMsgRecalled do any work. Each converts SDK messages with
 * PassMessageConverter.convertUnSafely, using the uid given at construction, and posts the
 * listener call to MainLooperHandler, so the listener runs on that handler's thread rather than
 * the SDK's calling thread. Added messages are split into sent and received batches, and only the
 * received batch is reported to PassMonitor and MessageMonitor, synchronously, before its delivery
 * is queued.
 */
package cn.gardero.im.core.proxy;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.export.listener.OnMessageEventListener;
import cn.gardero.im.core.monitor.MessageMonitor;
import cn.gardero.im.core.monitor.PassMonitor;

import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMPubMsgListener;
import com.alibaba.dingpaas.aim.AIMPubNewMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListenerProxy implements AIMPubMsgListener, AIMPubMsgChangeListener {

    private final OnMessageEventListener onMessageEventListener;
    private final String uid;

    public MessageListenerProxy(String uid, OnMessageEventListener l) {
        this.onMessageEventListener = l;
        this.uid = uid;
    }

    @Override
    public void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress p) {
    }

    @Override
    public void onAddedMessages(ArrayList<AIMPubNewMessage> messages) {
        // These raw Lists are captured by the posted Runnables, so they must stay effectively
        // final and should not be modified after posting.
        List sendMessageList = new ArrayList<>();
        List receiveMessageList = new ArrayList<>();
        List<AIMPubMessage> passMessages = new ArrayList<>();
        // Split into messages sent by this client and messages received from others
        for (AIMPubNewMessage m : messages) {
            // Any source type other than SOURCE_TYPE_SEND counts as received; a batch of one sent
            // and two incoming messages yields one onSendMessage call with one item and one
            // onReceiveMessage call with two.
            if (m.type == AIMMsgSourceType.SOURCE_TYPE_SEND) {
                sendMessageList.add(PassMessageConverter.convertUnSafely(uid, m.msg));
            } else {
                receiveMessageList.add(PassMessageConverter.convertUnSafely(uid, m.msg));
                // The unconverted SDK message is kept in the same order as receiveMessageList so
                // PassMonitor sees the raw objects.
                passMessages.add(m.msg);
            }

        }

        // An empty side posts nothing, so a batch of only incoming messages never triggers
        // onSendMessage.
        if (!sendMessageList.isEmpty()) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    onMessageEventListener.onSendMessage(sendMessageList);
                }
            });
        }

        if (!receiveMessageList.isEmpty()) {
            // Both monitors run on the SDK's calling thread, before the listener's delivery is
            // queued on the main looper.
            PassMonitor.onReceiveMessages(passMessages);
            MessageMonitor.receiveMessage(receiveMessageList);
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    onMessageEventListener.onReceiveMessage(receiveMessageList);
                }
            });
        }

    }

    /**
     * This callback and the ones after it up to onMsgRecalled have empty bodies, so removals,
     * stores, extension, read, unread and status changes never reach onMessageEventListener.
     */
    @Override
    public void onRemovedMessages(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onStoredMessages(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgExtensionChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgLocalExtensionChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgUserExtensionChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgReadStatusChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgUnreadCountChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgStatusChanged(ArrayList<AIMPubMessage> messages) {
    }

    @Override
    public void onMsgRecalled(ArrayList<AIMPubMessage> messages) {
        // Unlike onAddedMessages, the recall delivery is posted even when the converted list is
        // empty.
        final List messageList = PassMessageConverter.convertUnSafely(uid, messages);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                onMessageEventListener.onRecallMessage(messageList);
            }
        });
    }
}
