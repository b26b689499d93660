/*
 * Exposes one user's message operations by wrapping the AIM public message service: paging history
 * from the local store or the server, sending, replying, resending, forwarding, deleting, read
 * status and listener registration, plus a few calls delegated to GameMessageRemoteHelper. Each
 * operation looks up the service for this uid at call time, opens a ticket with MessageMonitor and
 * often PassMonitor, builds an AIM request, and in the SDK listener closes that ticket and
 * converts results with PassMessageConverter before reaching the caller's callback, usually
 * through a proxy built on MainLooperHandler. Two concurrent maps remember which proxy was
 * registered for each caller listener so removal can unregister that exact object. The
 * ModuleLifecycle hooks onDestroy and onLogout both run clear, which drops every registered
 * listener.
 */
package cn.gardero.im.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.module.ModuleLifecycle;
import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.core.callback.proxy.BooleanCallbackProxy;
import cn.gardero.im.core.callback.proxy.DataCallbackProxy;
import cn.gardero.im.core.callback.proxy.RequestCallbackProxy;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.forbidAccess.ForbidAccessResponse;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.export.entity.MessageListReadStatus;
import cn.gardero.im.core.export.entity.TopicMessageDetailResult;
import cn.gardero.im.core.export.listener.OnMessageChangedListener;
import cn.gardero.im.core.export.listener.OnMessageEventListener;
import cn.gardero.im.core.message.GameMessageRemoteHelper;
import cn.gardero.im.core.monitor.MessageMonitor;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.proxy.MessageListenerProxy;
import cn.gardero.im.core.proxy.OnMessageChangedListenerProxy;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.sdk.export.IMSdk;

import com.alibaba.dingpaas.aim.AIMMsgDeleteLocalMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgForwardMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.aim.AIMPubMsgCombineForwardMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMsgGetMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMsgListLocalMsgsListener;
import com.alibaba.dingpaas.aim.AIMPubMsgListMsgsReadStatus;
import com.alibaba.dingpaas.aim.AIMPubMsgListNextMsgsListener;
import com.alibaba.dingpaas.aim.AIMPubMsgListPreviousMsgsListener;
import com.alibaba.dingpaas.aim.AIMPubMsgReSendMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgReSendMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMsgReadStatus;
import com.alibaba.dingpaas.aim.AIMPubMsgSendForwardMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMsgSendReplyMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgService;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息模块实现类
 */
public class MessageModule implements IMessageModule, ModuleLifecycle {

    private final static String TAG = "MessageModule";
    /**
     * Selects the per-user AIM module via AIMPubModule.getModuleInstance(uid), names the current
     * user as a receiver in single-chat forwards, and is passed to every converter and listener
     * proxy.
     */
    private final String uid;

    /**
     * Maps each caller OnMessageChangedListener to the proxy actually registered with the SDK, so
     * removal can pass the same proxy object back and the add method can reject a listener already
     * present.
     */
    private final ConcurrentHashMap<OnMessageChangedListener, OnMessageChangedListenerProxy> proxyConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Same role as the map above for OnMessageEventListener, but entries are keyed without a
     * duplicate check, so a repeat add replaces the stored proxy.
     */
    private final ConcurrentHashMap<OnMessageEventListener, MessageListenerProxy> listenerProxyConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Serves the operations handled by the app's own backend rather than the AIM SDK: topic detail
     * ids, recall, attribute switching and global access changes.
     */
    private final GameMessageRemoteHelper gameMessageRemoteHelper;

    /**
     * The helper is bound to this uid's service manager once here, so the module must be created
     * after IMSdk has a service manager for that user.
     */
    public MessageModule(String uid) {
        this.uid = uid;
        gameMessageRemoteHelper = new GameMessageRemoteHelper(IMSdk.getInstance().getServiceManager(uid));
    }

    /**
     * Runs on destroy and on logout. It asks the service to drop every message and change
     * listener, then empties both maps; emptying the maps means later removes find nothing and a
     * later add of the same listener is not blocked by the containsKey check.
     */
    private void clear() {
        AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        if (msgService != null) {
            msgService.removeAllMsgChangeListener();
            msgService.removeAllMsgListener();
        }
        proxyConcurrentHashMap.clear();
        listenerProxyConcurrentHashMap.clear();
    }

    /**
     * Pages messages from the local store. rollType 1 reads messages before cursor, any other
     * value reads after it; results are converted to MessageInfo using the conversation's chat
     * type and delivered through a DataCallbackProxy.
     */
    private void fetchFromLocal(final ConversationIdentity conversationIdentity,
                                final int rollType,
                                final long cursor,
                                final int pageSize,
                                final IDataCallback<List<MessageInfo>> callback) {
        // The returned ticket pairs this start record with the success or failure record written
        // from the listener below.
        final long ticket = MessageMonitor.fetchLocalMessageStart(conversationIdentity, rollType, cursor, pageSize);
        final DataCallbackProxy<List<MessageInfo>> callbackProxy = new DataCallbackProxy<>(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        AIMPubMsgListLocalMsgsListener msgListLocalMsgsListener = new AIMPubMsgListLocalMsgsListener() {
            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "加载消息失败");
                // The monitor gets developerMessage while the caller gets reason, so the two may
                // show different text for one failure.
                MessageMonitor.fetchLocalMessageFail(ticket, conversationIdentity, rollType, cursor, pageSize, dpsError.code,
                        dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess(ArrayList<AIMPubMessage> arrayList, boolean b) {
                IMLog.d(TAG, "加载消息成功 size = " + CollectionsUtil.size(arrayList));
                MessageMonitor.fetchLocalMessageSuccess(ticket, conversationIdentity, rollType, cursor, pageSize);
                // The SDK's hasMore flag is ignored; callers see only the converted list and must
                // judge the end of history from its size.
                List<MessageInfo> messageInfoList = PassMessageConverter.convertReceiveMessage(uid, DingConversationConverter.convert(conversationIdentity.getChatType()), arrayList);
                callbackProxy.onData(messageInfoList);
            }
        };
        // For example rollType 1 with cursor 5000 and pageSize 20 asks for up to 20 messages
        // before 5000; rollType 0 or 2 would list the 20 after it.
        if (rollType == 1) {
            msgService.listPreviousLocalMsgs(conversationIdentity.getTargetId(),
                    cursor,
                    pageSize,
                    msgListLocalMsgsListener);
        } else {
            msgService.listNextLocalMsgs(conversationIdentity.getTargetId(),
                    cursor,
                    pageSize,
                    msgListLocalMsgsListener);
        }
    }


    /**
     * Same contract as fetchFromLocal but reads from the server through listPreviousMsgs or
     * listNextMsgs, which need separate listener types even though both bodies do the same
     * monitoring and conversion.
     */
    private void fetchFromRemote(final ConversationIdentity conversationIdentity,
                                 final int rollType,
                                 final long cursor,
                                 final int pageSize,
                                 final IDataCallback<List<MessageInfo>> callback) {
        final long ticket = MessageMonitor.fetchRemoteMessageStart(conversationIdentity, rollType, cursor, pageSize);
        final DataCallbackProxy<List<MessageInfo>> callbackProxy = new DataCallbackProxy<>(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        AIMPubMsgListPreviousMsgsListener msgListPreviousMsgsListener = new AIMPubMsgListPreviousMsgsListener() {
            @Override
            public void onFailure(ArrayList<ArrayList<AIMPubMessage>> arrayList, DPSError dpsError) {
                IMLog.d(TAG, "加载消息失败");
                MessageMonitor.fetchRemoteMessageFail(ticket, conversationIdentity, rollType, cursor, pageSize, dpsError.code,
                        dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess(ArrayList<AIMPubMessage> arrayList, boolean b) {
                IMLog.d(TAG, "加载消息成功 size = " + CollectionsUtil.size(arrayList));
                MessageMonitor.fetchRemoteMessageSuccess(ticket, conversationIdentity, rollType, cursor, pageSize);
                List<MessageInfo> messageInfoList = PassMessageConverter.convertReceiveMessage(uid, DingConversationConverter.convert(conversationIdentity.getChatType()), arrayList);
                callbackProxy.onData(messageInfoList);
            }
        };
        // Built alongside the previous-page listener so the branch below can pick either; only the
        // one matching rollType is ever handed to the service.
        AIMPubMsgListNextMsgsListener msgListNextMsgsListener = new AIMPubMsgListNextMsgsListener() {
            @Override
            public void onFailure(ArrayList<ArrayList<AIMPubMessage>> arrayList, DPSError dpsError) {
                IMLog.d(TAG, "加载消息失败");
                MessageMonitor.fetchRemoteMessageFail(ticket, conversationIdentity, rollType, cursor, pageSize, dpsError.code,
                        dpsError.developerMessage);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess(ArrayList<AIMPubMessage> arrayList, boolean b) {
                IMLog.d(TAG, "加载消息成功 size = " + CollectionsUtil.size(arrayList));
                MessageMonitor.fetchRemoteMessageSuccess(ticket, conversationIdentity, rollType, cursor, pageSize);
                List<MessageInfo> messageInfoList = PassMessageConverter.convertReceiveMessage(uid, DingConversationConverter.convert(conversationIdentity.getChatType()), arrayList);
                callbackProxy.onData(messageInfoList);
            }
        };
        // Without a message service the request stops here and the callback gets an error. The
        // monitor records a start but no end for this ticket.
        if (msgService == null) {
            callbackProxy.onError(-1, "no msg service");
            return;
        }
        // rollType 1 means older messages; every other value, including 0 or negative numbers,
        // goes to listNextMsgs.
        if (rollType == 1) {
            msgService.listPreviousMsgs(conversationIdentity.getTargetId(),
                    cursor,
                    pageSize,
                    msgListPreviousMsgsListener);
        } else {
            msgService.listNextMsgs(conversationIdentity.getTargetId(),
                    cursor,
                    pageSize,
                    msgListNextMsgsListener);
        }
    }

    /**
     * Wraps the listener in one MessageListenerProxy that is registered both as a message listener
     * and as a change listener, so removal must unregister it from both.
     */
    @Override
    public void addMessageEventListener(@NonNull OnMessageEventListener onMessageEventListener) {
        AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        MessageListenerProxy proxy = new MessageListenerProxy(uid, onMessageEventListener);
        if (msgService != null) {
            msgService.addMsgListener(proxy);
            msgService.addMsgChangeListener(proxy);
            // The mapping is stored only when the service exists; with no service the proxy is
            // discarded and a later remove finds nothing to unregister.
            listenerProxyConcurrentHashMap.put(onMessageEventListener, proxy);
        }
    }

    @Override
    public void addOnMessageChangedListener(OnMessageChangedListener onMessageChangedListener) {
        // Keeps a listener from being registered twice; without this the SDK would deliver each
        // change twice and the map would lose track of the first proxy.
        if (proxyConcurrentHashMap.containsKey(onMessageChangedListener)) {
            return;
        }
        AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        OnMessageChangedListenerProxy proxy = new OnMessageChangedListenerProxy(uid, onMessageChangedListener);
        if (msgService != null) {
            msgService.addMsgListener(proxy);
            // The proxy's hash code is logged here and on removal so the two log lines can be
            // matched for one registration.
            IMLog.d(TAG, "addMsgChangeListener" + proxy.hashCode());
            msgService.addMsgChangeListener(proxy);
            proxyConcurrentHashMap.put(onMessageChangedListener, proxy);
        }
    }

    /**
     * Combines the messages in messageIdList from fromIdentity into one message sent to
     * toIdentity, tracked by both monitors; the callback learns only success or failure.
     */
    @Override
    public void combineForwardMessage(ConversationIdentity fromIdentity,
                                      ConversationIdentity toIdentity,
                                      ArrayList<String> messageIdList,
                                      BooleanCallback callback) {
        // Two tickets are opened, one per monitor, and each is closed by its own monitor's success
        // or failure call in the listener.
        final long ticket = MessageMonitor.combineForwardMessageStart(fromIdentity, toIdentity, messageIdList);
        final long ticket2 = PassMonitor.combineForwardMessageStart(fromIdentity, toIdentity, messageIdList);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();

        AIMPubMsgSendForwardMessage request = new AIMPubMsgSendForwardMessage();
        request.appCid = fromIdentity.getTargetId();
        request.callbackCtx = new HashMap<>();
        // These callbackCtx entries travel with the request into the SDK; both forward methods use
        // the same two keys.
        request.callbackCtx.put("dataType", "forwarding");
        request.callbackCtx.put("appId", Env.getInstance().getAppId());
        request.receivers = new ArrayList<>();
        // For chat type 1 the receivers are the current user plus the peer parsed out of the
        // target cid; for other chat types the receiver list is left empty and only toAppCid
        // addresses the conversation.
        if (toIdentity.getChatType() == 1) { // 单聊的时候，target 是 cid
            request.receivers.add(uid);
            request.receivers.add(DingConversationConverter.parseTargetFromCid(uid, toIdentity.getTargetId()));
        }
        request.mids = messageIdList;
        request.toAppCid = toIdentity.getTargetId();

        AIMPubMsgCombineForwardMsgListener listener = new AIMPubMsgCombineForwardMsgListener() {

            @Override
            public void onSuccess(AIMPubMessage sendMessage) {
                IMLog.d(TAG, "消息发送成功");
                MessageMonitor.combineMessageSuccess(ticket, fromIdentity, toIdentity, messageIdList, sendMessage);
                PassMonitor.combineForwardMessageSuccess(ticket2, fromIdentity, toIdentity, messageIdList, sendMessage);
                // The converted message is not handed to the caller; onSuccess carries no data, so
                // callers needing the new message must read it from a listener or a later fetch.
                PassMessageConverter.convertUnSafely(uid, sendMessage);
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "消息发送失败 dpsError = " + dpsError);
                // Failure is recorded under MessageMonitor's generic send failure with the same
                // ticket, while PassMonitor has a dedicated combine-forward failure record.
                MessageMonitor.sendMessageFail(ticket, toIdentity, dpsError);
                PassMonitor.combineForwardMessageFail(ticket2, toIdentity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.developerMessage);
            }
        };

        // The third argument, user data for the SDK call, is passed as null, so callbackCtx above
        // is the only context carried.
        msgService.combineForwardMessage(request, listener, null);
    }

    /**
     * Deletes messages either from the local store, identified by local id, or on the server,
     * identified by message id. LOCAL picks the first path; REMOTE, any other value or null picks
     * the second.
     */
    @Override
    public void deleteMessages(final ConversationIdentity conversationIdentity,
                               SourceStrategy strategy,
                               final List<MessageInfo> messages,
                               final BooleanCallback callback) {
        // MessageMonitor gets a single record with no ticket, while PassMonitor opens a ticket
        // that the listener closes.
        MessageMonitor.deleteMessages(conversationIdentity, messages);
        final long ticket = PassMonitor.deleteMessagesStart(conversationIdentity, messages);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();

        if (SourceStrategy.LOCAL.equals(strategy)) {
            ArrayList<String> list = new ArrayList<>();
            // A null messages list yields an empty id list here, and messages without a local id
            // are skipped, so for example three messages of which one has no local id delete just
            // two.
            if (messages != null) {
                for (MessageInfo messageInfo : messages) {
                    if (!TextUtils.isEmpty(messageInfo.getLocalId())) {
                        list.add(messageInfo.getLocalId());
                    }
                }
            }
            AIMMsgDeleteLocalMsgListener listener = new AIMMsgDeleteLocalMsgListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    IMLog.d(TAG, "delete msg dpsError = " + dpsError);
                    PassMonitor.deleteMessagesFail(ticket, conversationIdentity, messages, dpsError.code, dpsError.developerMessage);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }

                @Override
                public void onSuccess() {
                    IMLog.d(TAG, "delete msg success");
                    PassMonitor.deleteMessagesSuccess(ticket, conversationIdentity, messages);
                    callbackProxy.onSuccess();
                }
            };
            msgService.deleteLocalMessage(conversationIdentity.getTargetId(), list, listener);
        } else {
            // Messages whose server id is empty, such as ones that never finished sending, are
            // left out of the server delete and stay in place.
            ArrayList<String> list = new ArrayList<>();
            for (MessageInfo messageInfo : messages) {
                if (!TextUtils.isEmpty(messageInfo.getMessageId())) {
                    list.add(messageInfo.getMessageId());
                }
            }

            AIMMsgDeleteMsgListener listener = new AIMMsgDeleteMsgListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    IMLog.d(TAG, "delete msg dpsError = " + dpsError);
                    PassMonitor.deleteMessagesFail(ticket, conversationIdentity, messages, dpsError.code, dpsError.developerMessage);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }

                @Override
                public void onSuccess() {
                    PassMonitor.deleteMessagesSuccess(ticket, conversationIdentity, messages);
                    IMLog.d(TAG, "delete msg success");
                    callbackProxy.onSuccess();
                }
            };
            // The whole id list goes in one request, so the callback fires once for the batch, not
            // once per message.
            msgService.deleteMessage(conversationIdentity.getTargetId(), list, listener);
        }
    }

    /**
     * Forwards each message in messageIdList individually to toIdentity; the request is built
     * exactly as in combineForwardMessage but sent with the plain forward call and a listener
     * whose success carries no message.
     */
    @Override
    public void forwardMessage(ConversationIdentity fromIdentity,
                               ConversationIdentity toIdentity,
                               ArrayList<String> messageIdList,
                               BooleanCallback callback) {
        // Unlike the other senders, MessageMonitor's forward start is not named with a Start
        // suffix, but it likewise returns the ticket closed in the listener.
        final long ticket = MessageMonitor.forwardMessage(fromIdentity, toIdentity, messageIdList);
        final long ticket2 = PassMonitor.forwardMessageStart(fromIdentity, toIdentity, messageIdList);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();

        AIMPubMsgSendForwardMessage request = new AIMPubMsgSendForwardMessage();
        request.appCid = fromIdentity.getTargetId();
        request.callbackCtx = new HashMap<>();
        request.callbackCtx.put("dataType", "forwarding");
        request.callbackCtx.put("appId", Env.getInstance().getAppId());
        request.receivers = new ArrayList<>();
        if (toIdentity.getChatType() == 1) { // 单聊的时候，target 是 cid
            request.receivers.add(uid);
            request.receivers.add(DingConversationConverter.parseTargetFromCid(uid, toIdentity.getTargetId()));
        }
        request.mids = messageIdList;
        request.toAppCid = toIdentity.getTargetId();

        AIMMsgForwardMsgListener listener = new AIMMsgForwardMsgListener() {

            @Override
            public void onSuccess() {
                IMLog.d(TAG, "消息发送成功");
                MessageMonitor.sendForwardMessageSuccess(ticket, fromIdentity, toIdentity, messageIdList);
                PassMonitor.forwardMessageSuccess(ticket2, fromIdentity, toIdentity, messageIdList);
                callbackProxy.onSuccess();
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // Logged at error level here, while the other send paths log failures at debug
                // level.
                IMLog.e(TAG, "消息发送失败 dpsError = " + dpsError);
                MessageMonitor.sendMessageFail(ticket, toIdentity, dpsError);
                PassMonitor.forwardMessageFail(ticket2, toIdentity, dpsError);
                // Send-style operations hand the caller developerMessage, whereas fetch, delete
                // and read-status callers receive reason.
                callbackProxy.onError(dpsError.code, dpsError.developerMessage);
            }
        };

        msgService.forwardMessage(request, listener, null);
    }

    /**
     * Dispatches on strategy: REMOTE reads from the server, any other value including null reads
     * the local store; paging arguments pass through unchanged.
     */
    @Override
    public void listMessageByTarget(final ConversationIdentity conversationIdentity, final int rollType, final long cursor, final int pageSize, SourceStrategy strategy, final IDataCallback<List<MessageInfo>> callback) {
        if (SourceStrategy.REMOTE.equals(strategy)) {
            fetchFromRemote(conversationIdentity, rollType, cursor, pageSize, callback);
        } else {
            fetchFromLocal(conversationIdentity, rollType, cursor, pageSize, callback);
        }
    }

    /**
     * Asks the service which users have and have not read message mid in dingCid. The callback is
     * invoked directly from the SDK listener, without a MainLooperHandler proxy, so it runs on
     * whatever thread the SDK uses.
     */
    @Override
    public void listMessagesReadStatus(String dingCid, String mid, final IDataCallback<MessageListReadStatus> callback) {
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        msgService.listMessagesReadStatus(dingCid, mid, new AIMPubMsgListMsgsReadStatus() {
            @Override
            public void onFailure(DPSError dpsError) {
                // A null callback makes this a no-op on both success and failure.
                if (callback != null) {
                    callback.onError(dpsError.code, dpsError.reason);
                }
            }

            @Override
            public void onSuccess(AIMPubMsgReadStatus aimPubMsgReadStatus) {
                if (callback != null) {
                    // A success with no status object is turned into error -1 so the caller never
                    // receives a null status.
                    if (aimPubMsgReadStatus == null) {
                        callback.onError(-1, "no msg read status data");
                    } else {
                        MessageListReadStatus listReadStatus = new MessageListReadStatus();
                        listReadStatus.setMid(aimPubMsgReadStatus.mid);
                        listReadStatus.setAppCid(aimPubMsgReadStatus.appCid);
                        // The uid lists are copied into new ArrayLists, so the returned object
                        // does not share list instances with the SDK's status.
                        listReadStatus.setReadUids(new ArrayList<>(aimPubMsgReadStatus.readUids));
                        listReadStatus.setUnreadUids(new ArrayList<>(aimPubMsgReadStatus.unreadUids));
                        callback.onData(listReadStatus);
                    }
                }
            }
        });
    }

    /**
     * Loads one page of a topic's messages in two stages: the helper returns the message ids for
     * the page from the backend, then each id is fetched from the AIM service and the converted
     * messages are delivered together with the next page number.
     */
    @Override
    public void loadTopicMessageDetail(ConversationIdentity conversationIdentity, String topicId, int page, int pageSize, final IDataCallback<TopicMessageDetailResult> callback) {
        // Only a start record is written; neither outcome of this call is recorded by the monitor.
        MessageMonitor.loadTopicMessageDetail(conversationIdentity, topicId, page, pageSize);
        final DataCallbackProxy<TopicMessageDetailResult> callbackProxy = new DataCallbackProxy<>(MainLooperHandler.instance(), callback);
        gameMessageRemoteHelper.loadTopicMessageDetail(topicId, page, pageSize, new IDataCallback<GameMessageRemoteHelper.TopicMessageDetailResponse>() {

            @Override
            public void onError(int code, String msg, Object... args) {
                callbackProxy.onError(code, msg);
            }

            @Override
            public void onData(final GameMessageRemoteHelper.TopicMessageDetailResponse response) {
                // A null response or an empty id list ends the call with an empty result and next
                // page 0, without touching the message service.
                if (response == null || CollectionsUtil.isEmpty(response.getList())) {
                    callbackProxy.onData(new TopicMessageDetailResult(new ArrayList<MessageInfo>(), 0));
                    return;
                }
                // 多请求并聚合，然后回调
                final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
                // Starts at the number of ids and is decremented once per finished lookup, success
                // or failure, so whichever callback brings it to zero delivers the result exactly
                // once.
                final AtomicInteger taskCount = new AtomicInteger(response.getList().size());
                final List<MessageInfo> result = new ArrayList<>();
                // Results are appended in completion order, not in the order of
                // response.getList(), so the delivered list may differ in order from the ids.
                for (String mid : response.getList()) {
                    msgService.getMessage(conversationIdentity.getTargetId(), mid, new AIMPubMsgGetMsgListener() {
                        @Override
                        public void onSuccess(AIMPubMessage aimPubMessage) {
                            result.add(PassMessageConverter.convertUnSafely(uid, aimPubMessage));
                            if (taskCount.decrementAndGet() == 0) {
                                // For example with three ids where two lookups succeed and one
                                // fails, the count falls 3, 2, 1, 0 and whichever callback reaches
                                // zero delivers the two messages with the response's next page.
                                callbackProxy.onData(new TopicMessageDetailResult(result, response.getPage().nextPage));
                            }
                        }

                        @Override
                        public void onFailure(DPSError error) {
                            if (taskCount.decrementAndGet() == 0) {
                                // An error is reported only when no lookup succeeded; the code and
                                // reason then come from the last failure to finish, not the first.
                                if (result.isEmpty()) {
                                    callbackProxy.onError(error.code, error.reason);
                                } else {
                                    callbackProxy.onData(new TopicMessageDetailResult(result, response.getPage().nextPage));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks the listed message ids as read in the conversation. There is no callback, so the
     * caller cannot learn whether the update succeeded.
     */
    @Override
    public void markMessageToRead(ConversationIdentity conversationIdentity, ArrayList<String> midList) {
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        msgService.updateMessageToRead(conversationIdentity.getTargetId(), midList);
    }

    /**
     * Recalls one message through the backend helper, wrapping mid in a single-element list; the
     * caller's callback goes straight to the helper without a MainLooperHandler proxy.
     */
    @Override
    public void recallMessage(ConversationIdentity conversationIdentity, String mid, String content, int type, BooleanCallback callback) {
        MessageMonitor.recallMessage(conversationIdentity, mid, content, type);
        gameMessageRemoteHelper.recallMessage(conversationIdentity.getTargetId(), CollectionsUtil.singletonList(mid), content, type, callback);
    }

    /**
     * Removes the map entry first and unregisters only the proxy found there, so an unknown
     * listener or a missing service does nothing.
     */
    @Override
    public void removeMessageEventListener(@NonNull OnMessageEventListener onMessageEventListener) {
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        MessageListenerProxy proxy = listenerProxyConcurrentHashMap.remove(onMessageEventListener);
        if (proxy != null && msgService != null) {
            msgService.removeMsgListener(proxy);
            msgService.removeMsgChangeListener(proxy);
        }
    }

    /**
     * Mirrors addOnMessageChangedListener: the proxy taken from the map is removed from both the
     * message and change listener lists, and its hash code is logged to pair with the add.
     */
    @Override
    public void removeOnMessageChangedListener(OnMessageChangedListener onMessageChangedListener) {
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        OnMessageChangedListenerProxy proxy = proxyConcurrentHashMap.remove(onMessageChangedListener);
        if (proxy != null && msgService != null) {
            msgService.removeMsgListener(proxy);
            IMLog.d(TAG, "removeMsgChangeListener" + proxy.hashCode());
            msgService.removeMsgChangeListener(proxy);
        }
    }

    /**
     * Sends messageInfo as a reply quoting referenceMid. The message is first built as an ordinary
     * send request by PassMessageConverter, then its fields are copied into a reply request, so
     * any field set by the converter but not copied here is not sent.
     */
    @Override
    public void replyMessage(ConversationIdentity conversationIdentity, MessageInfo messageInfo, final String referenceMid, final RequestCallback<MessageInfo> callback) {
        final long ticket = MessageMonitor.replyMessage(conversationIdentity, messageInfo, referenceMid);
        final long ticket2 = PassMonitor.replyMessage(conversationIdentity, messageInfo, referenceMid);
        final RequestCallbackProxy callbackProxy = new RequestCallbackProxy<>(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        AIMPubMsgSendMessage aimPubMsgSendMessage = PassMessageConverter.convertSendMessage(uid, messageInfo);
        AIMPubMsgSendReplyMessage request = new AIMPubMsgSendReplyMessage();
        request.appCid = aimPubMsgSendMessage.appCid;
        request.callbackCtx = aimPubMsgSendMessage.callbackCtx;
        // The reply request names the body replyContent, so the converted content is moved across
        // under that name.
        request.replyContent = aimPubMsgSendMessage.content;
        request.extension = aimPubMsgSendMessage.extension;
        request.localExtension = aimPubMsgSendMessage.localExtension;
        request.receivers = aimPubMsgSendMessage.receivers;
        request.referenceMid = referenceMid;

        AIMPubMsgReSendMsgListener listener = new AIMPubMsgReSendMsgListener() {

            @Override
            public void onProgress(double v) {
                // The SDK reports progress as a fraction; scaling by 100 and casting truncates, so
                // 0.456 becomes 45 and 0.999 becomes 99.
                callbackProxy.onProgress((int) (v * 100));
            }

            @Override
            public void onSuccess(AIMPubMessage sendMessage) {
                IMLog.d(TAG, "消息发送成功");
                MessageMonitor.replyMessageSuccess(ticket, sendMessage, referenceMid);
                PassMonitor.replyMessageSuccess(ticket2, sendMessage, referenceMid);
                // The message returned by the SDK is converted and handed to the caller, so the
                // result reflects server-assigned fields rather than the input messageInfo.
                MessageInfo resultInfo = PassMessageConverter.convertUnSafely(uid, sendMessage);
                callbackProxy.onData(resultInfo);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "消息发送失败 dpsError = " + dpsError);
                MessageMonitor.sendMessageFail(ticket, conversationIdentity, dpsError);
                PassMonitor.replyMessageFail(ticket2, conversationIdentity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.developerMessage);
            }
        };

        // The third argument to the SDK call is null here; the callbackCtx copied into the request
        // above carries the context instead.
        msgService.replyMessage(request, listener, null);
    }

    /**
     * Resends a message identified by its local id in the conversation, typically one whose
     * earlier send failed; both monitors are keyed by that local id.
     */
    @Override
    public void resendMessage(ConversationIdentity conversationIdentity, MessageInfo messageInfo, final RequestCallback<MessageInfo> callback) {
        final long ticket = MessageMonitor.resendMessage(conversationIdentity, messageInfo.getLocalId());
        final long ticket2 = PassMonitor.resendMessage(conversationIdentity, messageInfo.getLocalId());
        final RequestCallbackProxy callbackProxy = new RequestCallbackProxy<>(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        AIMPubMsgReSendMsgListener listener = new AIMPubMsgReSendMsgListener() {

            @Override
            public void onProgress(double v) {
                callbackProxy.onProgress((int) (v * 100));
            }

            @Override
            public void onSuccess(AIMPubMessage sendMessage) {
                IMLog.d(TAG, "消息发送成功");
                PassMonitor.resendMessageSuccess(ticket2, sendMessage);
                MessageMonitor.resendMessageSuccess(ticket, sendMessage);
                MessageInfo resultInfo = PassMessageConverter.convertUnSafely(uid, sendMessage);
                callbackProxy.onData(resultInfo);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "消息发送失败 dpsError = " + dpsError);
                PassMonitor.resendMessageFail(ticket2, conversationIdentity, dpsError);
                MessageMonitor.sendMessageFail(ticket, conversationIdentity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.developerMessage);
            }
        };

        // The request holds only the conversation and the local id; its third field is null, and
        // the context is supplied separately in the service call.
        AIMPubMsgReSendMessage request = new AIMPubMsgReSendMessage(conversationIdentity.getTargetId(),
                messageInfo.getLocalId(), null);
        // Unlike sendMessage and replyMessage, the context built from messageInfo is passed as the
        // service call's third argument instead of null.
        msgService.resendMessage(request, listener, PassMessageConverter.createCallbackCtx(messageInfo));
    }

    /**
     * Converts messageInfo into an AIM send request and sends it; progress, the converted sent
     * message or the error reach the caller through a RequestCallbackProxy.
     */
    @Override
    public void sendMessage(ConversationIdentity conversationIdentity, MessageInfo messageInfo, final RequestCallback<MessageInfo> callback) {
        final long ticket = MessageMonitor.sendMessage(conversationIdentity, messageInfo);
        final long ticket2 = PassMonitor.sendMessageStart(conversationIdentity, messageInfo);
        final RequestCallbackProxy callbackProxy = new RequestCallbackProxy<>(MainLooperHandler.instance(), callback);
        final AIMPubMsgService msgService = AIMPubModule.getModuleInstance(uid).getMsgService();
        // Conversion happens before any listener is registered, so everything the SDK sends comes
        // from this converted object rather than from messageInfo.
        AIMPubMsgSendMessage aimPubMsgSendMessage = PassMessageConverter.convertSendMessage(uid, messageInfo);

        AIMPubMsgSendMsgListener listener = new AIMPubMsgSendMsgListener() {

            @Override
            public void onProgress(double v) {
                callbackProxy.onProgress((int) (v * 100));
            }

            @Override
            public void onSuccess(AIMPubMessage sendMessage) {
                IMLog.d(TAG, "消息发送成功");
                MessageMonitor.sendMessageSuccess(ticket, sendMessage);
                PassMonitor.sendMessageSuccess(ticket2, sendMessage);
                MessageInfo resultInfo = PassMessageConverter.convertUnSafely(uid, sendMessage);
                callbackProxy.onData(resultInfo);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "消息发送失败 dpsError = " + dpsError);
                // On failure PassMonitor is closed before MessageMonitor, the reverse of the
                // success path; each monitor receives only its own ticket.
                PassMonitor.sendMessageFail(ticket2, conversationIdentity, dpsError);
                MessageMonitor.sendMessageFail(ticket, conversationIdentity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.developerMessage);
            }
        };
        msgService.sendMessage(aimPubMsgSendMessage, listener, null);
    }

    /**
     * Nothing to set up; listener registration happens on demand through the add methods.
     */
    @Override
    public void onCreate() {
    }

    /**
     * Destroy and logout share the same teardown, so a module reused after logout starts with no
     * registered listeners.
     */
    @Override
    public void onDestroy() {
        clear();
    }

    /**
     * Login needs no work here because each operation fetches the service for this uid at call
     * time.
     */
    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
        clear();
    }

    /**
     * Passes through to the helper with a fixed 1 ahead of type, key and value; the callback
     * reaches the helper without a MainLooperHandler proxy.
     */
    @Override
    public void switchMessageAttribute(ConversationIdentity identity, String mid, @NonNull String type, @NonNull String key, @NonNull String value, @Nullable IDataCallback<String> callback) {
        gameMessageRemoteHelper.switchMessageAttribute(identity, mid, 1, type, key, value, callback);
    }

    /**
     * Delegates directly to the helper with the caller's callback; no monitor ticket is opened for
     * this call.
     */
    @Override
    public void userGlobalForbidAccess(String targetUid, int access, IDataCallback<ForbidAccessResponse> callback) {
        gameMessageRemoteHelper.userGlobalForbidAccess(targetUid, access, callback);
    }
}
