/*
 * Carries out message operations for one user id by handing each call to the AIMPub message
 * service, which it looks up again on every call with AIMPubModule.getModuleInstance(uid).
 * Requests are built from the app's conversation and message types, and AIMPub results are
 * converted back with DingMessageConverter. Most operations report error code -1 when the service
 * lookup returns null. Listing chooses local or remote storage and a paging direction. Listener
 * registration wraps each caller listener in a proxy, stored in one of two concurrent maps so a
 * later remove can find the same proxy. Logout and destroy call clear(), which detaches listeners
 * from the service and empties both maps.
 */
package com.gallafen.gcmall.imsdk.common.module

import android.text.TextUtils
import app2.ImSdkContext
import callback2.Callback2
import callback2.ProgressCallback
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgCombineForwardMsgListener
import com.alibaba.dingpaas.aim.AIMPubMsgDeleteLocalMsgListener
import com.alibaba.dingpaas.aim.AIMPubMsgDeleteMsgListener
import com.alibaba.dingpaas.aim.AIMPubMsgForwardMsgListener
import com.alibaba.dingpaas.aim.AIMPubMsgListLocalMsgsListener
import com.alibaba.dingpaas.aim.AIMPubMsgListMsgsReadStatus
import com.alibaba.dingpaas.aim.AIMPubMsgListNextMsgsListener
import com.alibaba.dingpaas.aim.AIMPubMsgListPreviousMsgsListener
import com.alibaba.dingpaas.aim.AIMPubMsgReSendMessage
import com.alibaba.dingpaas.aim.AIMPubMsgReadStatus
import com.alibaba.dingpaas.aim.AIMPubMsgSendForwardMessage
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener
import com.alibaba.dingpaas.aim.AIMPubMsgSendReplyMessage
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.ForbidAccessResponse
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageListReadStatus
import com.gallafen.gcmall.imsdk.common.entity.message.detail.TopicMessageDetailResult
import com.gallafen.gcmall.imsdk.common.proxy.MessageListenerProxy
import com.gallafen.gcmall.imsdk.common.proxy.OnMessageChangedListenerProxy
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import app.im.convert.ConversationConverter
import app.im.convert.DingMessageConverter
import executor.MainThreadExecutor
import im.MessageEventListener
import im.MessageStatusListener
import log.AppLog
import java.util.concurrent.ConcurrentHashMap

/**
 * uid selects the AIMPub module instance used by every method. As a LifecycleListener, only
 * onDestroy and onLogout do anything, and both call clear().
 */
class MessageModule(val uid: String) : IMessageModule, LifecycleListener {

    companion object {
        private const val TAG: String = "MessageModule"
        /**
         * Reported when the message service lookup returns null, and also when deleteMessages gets
         * an empty list.
         */
        private const val ERROR_CODE_SERVICE_UNAVAILABLE = -1
    }

    /**
     * A new proxy is created on each add, so this map keyed by the caller's listener is the only
     * way removeOnMessageChangedListener can reach the exact proxy object registered on the
     * service.
     */
    private val proxyConcurrentHashMap = ConcurrentHashMap<MessageStatusListener, OnMessageChangedListenerProxy>()
    /**
     * Serves the same purpose for MessageEventListener proxies; addMessageEventListener also uses
     * it to find and unregister a replaced proxy.
     */
    private val listenerProxyConcurrentHashMap = ConcurrentHashMap<MessageEventListener, MessageListenerProxy>()

    /**
     * Reads one page from the local store. The hasMore flag from the service is dropped, so the
     * caller gets only the converted list. Both success and failure are posted to the main thread.
     */
    private fun fetchFromLocal(
        conversationIdentity: ConversationIdentity,
        rollType: Int,
        cursor: Long,
        pageSize: Int,
        callback: Callback2<List<MessageInfo>>) {
        // The lookup happens before the listener is built, but the null check comes after, so no
        // request is made when the service is missing.
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val localMsgsListener =
            object : AIMPubMsgListLocalMsgsListener {
                override fun onSuccess(arrayList: java.util.ArrayList<AIMPubMessage>,
                    hasMore: Boolean) {
                    AppLog.debug(TAG + " 加载消息成功 size = " + arrayList.size)
                    val convertMessages =
                        DingMessageConverter.convertMessages(uid, ConversationConverter.toConvType(conversationIdentity.chatType), arrayList)
                    // Posting puts the callback on the main thread no matter which thread the
                    // service reports on.
                    MainThreadExecutor.post { callback.onSuccess(convertMessages) }
                }

                override fun onFailure(dpsError: DPSError) {
                    AppLog.debug("$TAG 加载消息失败")
                    MainThreadExecutor.post { callback.onError2(dpsError.code, dpsError.reason) }
                }
            }

        if (msgService == null) {
            AppLog.warn("$TAG fetchFromLocal msgService is null, uid = $uid")
            // The error is posted rather than called directly, so the caller sees it on the main
            // thread, the same as a service failure.
            MainThreadExecutor.post { callback.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }

        // Only rollType 1 selects the "previous" listing; every other value, including 0, pages
        // with listNextLocalMsgs. For example, rollType 1, cursor 500 and pageSize 20 call
        // listPreviousLocalMsgs(targetId, 500, 20, listener).
        if (rollType == 1) {
            msgService.listPreviousLocalMsgs(conversationIdentity.targetId, cursor, pageSize, localMsgsListener)
        } else {
            msgService.listNextLocalMsgs(conversationIdentity.targetId, cursor, pageSize, localMsgsListener)
        }
    }

    /**
     * This is the remote counterpart of fetchFromLocal. The service's listPreviousMsgs and
     * listNextMsgs take different listener interfaces, so two listeners are built, but their
     * handling is the same.
     */
    private fun fetchFromRemote(conversationIdentity: ConversationIdentity,
        rollType: Int,
        cursor: Long,
        pageSize: Int,
        callback: Callback2<List<MessageInfo>>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val previousListener =
            object : AIMPubMsgListPreviousMsgsListener {
                override fun onSuccess(arrayList: java.util.ArrayList<AIMPubMessage>,
                    hasMore: Boolean) {
                    AppLog.debug(TAG + " 加载消息成功 size = " + arrayList.size)
                    val convertMessages =
                        DingMessageConverter.convertMessages(uid, ConversationConverter.toConvType(conversationIdentity.chatType), arrayList)
                    MainThreadExecutor.post { callback.onSuccess(convertMessages) }
                }

                // On failure the service also passes a list of message lists. It is ignored, and
                // only the error code and reason reach the caller.
                override fun onFailure(arrayList: java.util.ArrayList<java.util.ArrayList<AIMPubMessage>>,
                    dpsError: DPSError) {
                    AppLog.debug("$TAG 加载消息失败")
                    MainThreadExecutor.post { callback.onError2(dpsError.code, dpsError.reason) }
                }
            }

        val nextListener =
            object : AIMPubMsgListNextMsgsListener {
                override fun onSuccess(arrayList: java.util.ArrayList<AIMPubMessage>,
                    hasMore: Boolean) {
                    AppLog.debug(TAG + " 加载消息成功 size = " + arrayList.size)
                    val convertMessages =
                        DingMessageConverter.convertMessages(uid, ConversationConverter.toConvType(conversationIdentity.chatType), arrayList)
                    MainThreadExecutor.post { callback.onSuccess(convertMessages) }
                }

                override fun onFailure(arrayList: java.util.ArrayList<java.util.ArrayList<AIMPubMessage>>,
                    dpsError: DPSError) {
                    AppLog.debug("$TAG 加载消息失败")
                    MainThreadExecutor.post { callback.onError2(dpsError.code, dpsError.reason) }
                }
            }

        if (msgService == null) {
            AppLog.warn("$TAG fetchFromRemote msgService is null, uid = $uid")
            MainThreadExecutor.post { callback.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }

        // The direction rule is the same as in fetchFromLocal: rollType 1 calls listPreviousMsgs,
        // and any other value calls listNextMsgs.
        if (rollType == 1) {
            msgService.listPreviousMsgs(conversationIdentity.targetId, cursor, pageSize, previousListener)
        } else {
            msgService.listNextMsgs(conversationIdentity.targetId, cursor, pageSize, nextListener)
        }
    }

    /**
     * One proxy is registered as both a message listener and a change listener, so the caller's
     * listener receives both kinds of events through it. When the service is null, nothing is
     * registered or recorded.
     */
    override fun addMessageEventListener(messageEventListener: MessageEventListener) {
        if (messageEventListener == null) {
            return
        }
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val proxy = MessageListenerProxy(uid, messageEventListener)
        if (msgService != null) {
            msgService.addMsgListener(proxy)
            msgService.addMsgChangeListener(proxy)
            // put returns the proxy left over from an earlier add of the same listener.
            // Unregistering it keeps at most one proxy per caller listener on the service, so
            // events are not delivered twice.
            val previous = listenerProxyConcurrentHashMap.put(messageEventListener, proxy)
            if (previous != null) {
                msgService.removeMsgListener(previous)
                msgService.removeMsgChangeListener(previous)
            }
        }
    }

    /**
     * The proxy is registered for both message and change events and then recorded under the
     * caller's listener. When the service is null, the listener is neither registered nor stored.
     */
    override fun addOnMessageChangedListener(onMessageChangedListener: MessageStatusListener) {
        if (onMessageChangedListener == null) {
            return
        }
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val proxy = OnMessageChangedListenerProxy(uid, onMessageChangedListener)
        if (msgService != null) {
            msgService.addMsgListener(proxy)
            AppLog.debug(TAG + " addMsgChangeListener " + proxy.hashCode())
            msgService.addMsgChangeListener(proxy)
            proxyConcurrentHashMap[onMessageChangedListener] = proxy
        }
    }

    /**
     * Sends the given messages from one conversation into another as a single combined forward.
     * The callback context tags the request with dataType "forwarding" and the app id from
     * ImSdkContext. All results are posted to the main thread. Success is reported only as true.
     */
    override fun combineForwardMessage(from: ConversationIdentity, to: ConversationIdentity,
        messageIds: ArrayList<String>, callback: Callback2<Boolean>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val message = AIMPubMsgSendForwardMessage()
        message.appCid = from.targetId
        message.callbackCtx = HashMap()
        message.callbackCtx["dataType"] = "forwarding"
        message.callbackCtx["appId"] = ImSdkContext.get().appId

        // The receivers list is always set. For chat types other than 1 it stays empty.
        message.receivers = ArrayList()
        // one-to-one chat: both participants are receivers
        if (to.chatType == 1) {
            message.receivers.add(uid)
            // The peer is worked out from the current uid and the target conversation id by
            // ConversationConverter.getPeerUid.
            message.receivers.add(ConversationConverter.getPeerUid(uid, to.targetId))
        }

        message.mids = messageIds
        message.toAppCid = to.targetId

        if (msgService == null) {
            AppLog.warn("$TAG combineForwardMessage msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        msgService.combineForwardMessage(
            message,
            object : AIMPubMsgCombineForwardMsgListener {
                override fun onFailure(dpsError: DPSError) {
                    AppLog.debug("$TAG combineForwardMessage消息发送失败 dpsError = $dpsError")
                    MainThreadExecutor.post { callback?.onError2(dpsError.code, dpsError.reason) }
                }

                override fun onSuccess(aimPubMessage: AIMPubMessage) {
                    AppLog.debug(TAG + " combineForwardMessage消息发送成功")
                    DingMessageConverter.convertMessageAuto(uid, aimPubMessage)
                    MainThreadExecutor.post { callback?.onSuccess(true) }
                }
            },
            null
        )
    }

    /**
     * LOCAL deletes by each message's localId from local storage. Any other strategy deletes by
     * messageId through the service. Entries whose id is null or empty are skipped, and if every
     * entry is skipped the service still receives an empty id list. Service results are passed to
     * the callback directly, not posted.
     */
    override fun deleteMessages(conversationIdentity: ConversationIdentity, strategy: SourceStrategy,
        messageInfoList: List<MessageInfo>, callback: Callback2<Boolean>) {
        if (messageInfoList == null || messageInfoList.isEmpty()) {
            // This error is delivered right away on the caller's thread, unlike the null-service
            // error below, which is posted to the main thread.
            callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "delete messages is null or empty")
            return
        }
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        if (msgService == null) {
            AppLog.warn("$TAG deleteMessages msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        if (SourceStrategy.LOCAL == strategy) {
            val messageIds = ArrayList<String>()
            for (messageInfo in messageInfoList) {
                // TextUtils.isEmpty is true for both null and "", so either kind of localId is
                // skipped.
                if (!TextUtils.isEmpty(messageInfo.localId)) {
                    messageIds.add(messageInfo.localId)
                }
            }
            msgService.deleteLocalMessage(conversationIdentity.targetId, messageIds,
                object : AIMPubMsgDeleteLocalMsgListener {
                    override fun onSuccess() {
                        callback?.onSuccess(true)
                    }

                    override fun onFailure(dpsError: DPSError) {
                        callback?.onError2(dpsError.code, dpsError.reason)
                    }
                })
        } else {
            val messageIds = ArrayList<String>()
            for (messageInfo in messageInfoList) {
                val messageId = messageInfo.messageId
                if (!messageId.isNullOrEmpty()) {
                    messageIds.add(messageId)
                }
            }
            msgService.deleteMessage(conversationIdentity.targetId, messageIds,
                object : AIMPubMsgDeleteMsgListener {
                    override fun onSuccess() {
                        callback?.onSuccess(true)
                    }

                    override fun onFailure(dpsError: DPSError) {
                        callback?.onError2(dpsError.code, dpsError.reason)
                    }
                })
        }
    }

    /**
     * Nothing is reported back: when the service is null the call is skipped through ?., and no
     * callback exists to carry a result.
     */
    override fun markMessageToRead(conversationIdentity: ConversationIdentity, messageIds: ArrayList<String>) {
        AIMPubModule.getModuleInstance(uid).msgService?.updateMessageToRead(conversationIdentity.targetId, messageIds)
    }

    /**
     * Builds the same forward request as combineForwardMessage but calls forwardMessage, whose
     * success carries no message. Only the null-service error is posted to the main thread;
     * success and failure call the callback on whichever thread the service uses.
     */
    override fun forwardMessage(from: ConversationIdentity, to: ConversationIdentity,
        messageIds: ArrayList<String>, callback: Callback2<Boolean>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val message = AIMPubMsgSendForwardMessage()
        message.appCid = from.targetId
        message.callbackCtx = HashMap()
        message.callbackCtx["dataType"] = "forwarding"
        message.callbackCtx["appId"] = ImSdkContext.get().appId

        message.receivers = ArrayList()
        // one-to-one chat: both participants are receivers
        if (to.chatType == 1) {
            message.receivers.add(uid)
            message.receivers.add(ConversationConverter.getPeerUid(uid, to.targetId))
        }

        message.mids = messageIds
        message.toAppCid = to.targetId

        if (msgService == null) {
            AppLog.warn("$TAG forwardMessage msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        msgService.forwardMessage(message,
            object : AIMPubMsgForwardMsgListener {
                override fun onSuccess() {
                    callback?.onSuccess(true)
                }

                override fun onFailure(dpsError: DPSError) {
                    callback?.onError2(dpsError.code, dpsError.reason)
                }
            },
            null)
    }

    /**
     * Only SourceStrategy.REMOTE goes to the server; LOCAL and any other value read local storage.
     * rollType, cursor and pageSize are passed through unchanged.
     */
    override fun listMessageByTarget(conversationIdentity: ConversationIdentity, rollType: Int,
        cursor: Long, pageSize: Int, sourceStrategy: SourceStrategy, callback: Callback2<List<MessageInfo>>) {
        if (SourceStrategy.REMOTE == sourceStrategy) {
            fetchFromRemote(conversationIdentity, rollType, cursor, pageSize, callback)
        } else {
            fetchFromLocal(conversationIdentity, rollType, cursor, pageSize, callback)
        }
    }

    /**
     * Copies appCid, mid and the read and unread uid lists from the service result into a
     * MessageListReadStatus. The nullable callback is called directly, not posted.
     */
    override fun listMessagesReadStatus(cid: String, mid: String, callback: Callback2<MessageListReadStatus>?) {
        AIMPubModule.getModuleInstance(uid).msgService
            .listMessagesReadStatus(
                cid,
                mid,
                object : AIMPubMsgListMsgsReadStatus {
                    override fun onSuccess(status: AIMPubMsgReadStatus) {
                        callback?.onSuccess(MessageListReadStatus(status.appCid, status.mid, status.readUids, status.unreadUids))
                    }

                    override fun onFailure(dpsError: DPSError) {
                        callback?.onError2(dpsError.code, dpsError.reason)
                    }
                }
            )
    }

    override fun loadTopicMessageDetail(conversationIdentity: ConversationIdentity, messageId: String,
        page: Int, pageSize: Int, callback: Callback2<TopicMessageDetailResult>?) {

    }

    override fun onCreate() {
    }

    /**
     * Clearing on destroy, as on logout, stops proxies from staying registered on the service once
     * this module is finished.
     */
    override fun onDestroy() {
        clear()
    }

    override fun onLogin() {
    }

    override fun onLogout() {
        clear()
    }

    override fun recallMessage(conversationIdentity: ConversationIdentity, messageId: String,
        operator: String, recallType: Int, callback: Callback2<Boolean>) {

    }

    /**
     * The map entry is removed even when the service is null. In that case the proxy is not
     * unregistered, and a later call can no longer reach it.
     */
    override fun removeMessageEventListener(messageEventListener: MessageEventListener) {
        if (messageEventListener == null) {
            return
        }
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val proxy = listenerProxyConcurrentHashMap.remove(messageEventListener)
        if (proxy != null && msgService != null) {
            msgService.removeMsgListener(proxy)
            msgService.removeMsgChangeListener(proxy)
        }
    }

    override fun removeOnMessageChangedListener(onMessageChangedListener: MessageStatusListener) {
        if (onMessageChangedListener == null) {
            return
        }
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        // The removal rule matches removeMessageEventListener: the entry leaves the map first, and
        // the service is updated only when both the proxy and the service exist.
        val proxy = proxyConcurrentHashMap.remove(onMessageChangedListener)
        if (proxy != null && msgService != null) {
            msgService.removeMsgListener(proxy)
            AppLog.debug(TAG + " removeMsgChangeListener" + proxy.hashCode())
            msgService.removeMsgChangeListener(proxy)
        }
    }

    /**
     * Builds an ordinary send message with buildSendMessage, then copies its fields into a reply
     * request. The content becomes replyContent, and referenceMid, possibly null, names the
     * message being replied to. The conversion runs before the null-service check, so it happens
     * even when the request is never sent.
     */
    override fun replyMessage(conversationInfo: ConversationInfo, messageInfo: MessageInfo,
        referenceMid: String?, callback: ProgressCallback<MessageInfo>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        val sendMessage =
            DingMessageConverter.buildSendMessage(uid, messageInfo, conversationInfo)
        val aimPubMsgSendReplyMessage = AIMPubMsgSendReplyMessage()
        aimPubMsgSendReplyMessage.appCid = sendMessage.appCid
        aimPubMsgSendReplyMessage.callbackCtx = sendMessage.callbackCtx
        aimPubMsgSendReplyMessage.replyContent = sendMessage.content
        aimPubMsgSendReplyMessage.extension = sendMessage.extension
        aimPubMsgSendReplyMessage.localExtension = sendMessage.localExtension
        aimPubMsgSendReplyMessage.receivers = sendMessage.receivers
        aimPubMsgSendReplyMessage.referenceMid = referenceMid
        if (msgService == null) {
            AppLog.warn("$TAG replyMessage msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        msgService.replyMessage(aimPubMsgSendReplyMessage,
            object : AIMPubMsgSendMsgListener {
                override fun onProgress(progress: Double) {
                    // Progress is multiplied by 100 and truncated to a Long, so a reported 0.456
                    // reaches the caller as 45.
                    callback?.onProgress((progress * 100).toLong())
                }

                override fun onSuccess(aimPubMessage: AIMPubMessage) {
                    // The caller receives the message as the service returned it, converted by
                    // convertMessageAuto, not the MessageInfo that was passed in.
                    callback?.onSuccess(DingMessageConverter.convertMessageAuto(uid, aimPubMessage))
                }

                override fun onFailure(dpsError: DPSError) {
                    callback?.onError2(dpsError.code, dpsError.reason)
                }
            },
            null)
    }

    /**
     * The message to resend is identified by the conversation's targetId and the message's
     * localId. A callback context built from messageInfo is passed as the last argument.
     */
    override fun resendMessage(conversationIdentity: ConversationIdentity, messageInfo: MessageInfo,
        callback: ProgressCallback<MessageInfo>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        if (msgService == null) {
            AppLog.warn("$TAG resendMessage msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        msgService
            .resendMessage(
                AIMPubMsgReSendMessage(conversationIdentity.targetId, messageInfo.localId, null),
                object : AIMPubMsgSendMsgListener {
                    override fun onProgress(progress: Double) {
                        // Progress is scaled and truncated the same way as in replyMessage, so
                        // 0.456 becomes 45.
                        callback?.onProgress((progress * 100).toLong())
                    }

                    override fun onSuccess(aimPubMessage: AIMPubMessage) {
                        callback?.onSuccess(DingMessageConverter.convertMessageAuto(uid, aimPubMessage))
                    }

                    override fun onFailure(dpsError: DPSError) {
                        callback?.onError2(dpsError.code, dpsError.reason)
                    }
                },
                DingMessageConverter.buildCallbackContext(messageInfo)
            )
    }

    /**
     * The send request is built from the message and conversation only after the service is known
     * to exist. Progress, success and failure are handled the same way as in replyMessage.
     */
    override fun sendMessage(conversationInfo: ConversationInfo, messageInfo: MessageInfo,
        callback: ProgressCallback<MessageInfo>) {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        if (msgService == null) {
            AppLog.warn("$TAG sendMessage msgService is null, uid = $uid")
            MainThreadExecutor.post { callback?.onError2(ERROR_CODE_SERVICE_UNAVAILABLE, "msgService is null") }
            return
        }
        msgService
            .sendMessage(
                DingMessageConverter.buildSendMessage(uid, messageInfo, conversationInfo),
                object : AIMPubMsgSendMsgListener {
                    override fun onProgress(progress: Double) {
                        callback?.onProgress((progress * 100).toLong())
                    }

                    override fun onSuccess(aimPubMessage: AIMPubMessage) {
                        callback?.onSuccess(DingMessageConverter.convertMessageAuto(uid, aimPubMessage))
                    }

                    override fun onFailure(dpsError: DPSError) {
                        callback?.onError2(dpsError.code, dpsError.reason)
                    }
                },
                null
            )
    }

    override fun switchMessageAttribute(conversationIdentity: ConversationIdentity, msgId: String,
        attributeId: String, attributeName: String, attitudeIcon: String, callback: Callback2<String>) {

    }

    override fun userGlobalForbidAccess(appUid: String, forbidAccessType: Int,
        callback: Callback2<ForbidAccessResponse>?) {

    }

    /**
     * Calls the service's remove-all methods instead of removing the stored proxies one by one.
     * Both maps are emptied even when the service is null, so later remove calls for earlier
     * listeners find no proxy and do nothing.
     */
    private fun clear() {
        val msgService = AIMPubModule.getModuleInstance(uid).msgService
        if (msgService != null) {
            msgService.removeAllMsgChangeListener()
            msgService.removeAllMsgListener()
        }
        proxyConcurrentHashMap.clear()
        listenerProxyConcurrentHashMap.clear()
    }
}
