/*
 * Adapts AIM SDK message callbacks into the app's MessageInfo model and forwards them to an
 * optional MessageStatusListener. Each forwarding handler builds its result on the calling thread,
 * using uid when converting content, and posts only the delivery to the main thread through
 * MainThreadExecutor. Stored-message, user-extension, media-progress and read-status callbacks
 * only log. Status and unread-count changes both arrive at the listener's onMsgStatusChanged, so
 * it receives them in the same shape.
 */
package com.gallafen.gcmall.imsdk.common.proxy

import app.im.convert.ConversationConverter
import app.im.convert.DingMessageConverter
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubMsgChangeListener
import com.alibaba.dingpaas.aim.AIMPubMsgListener
import com.alibaba.dingpaas.aim.AIMPubNewMessage
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import executor.MainThreadExecutor
import im.MessageStatusListener
import logging.Logger
import java.util.ArrayList
import java.util.HashMap

/**
 * OnMessageChangedListener 数据及类型的代理
 *
 */
class OnMessageChangedListenerProxy(
    val uid: String,
    val listener: MessageStatusListener?
) : AIMPubMsgListener, AIMPubMsgChangeListener {

    override fun onStoredMessages(arrayList: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onStoredMessages size = ${arrayList?.size}")
    }

    override fun onMsgStatusChanged(arrayList: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgStatusChanged ${arrayList?.size}")
        // A null list returns without posting, but an empty list still posts an empty list to the
        // listener.
        if (arrayList == null) {
            return
        }
        // Each message's conversation type comes from its appCid. origin keeps the raw SDK object
        // for later use, and content is converted with uid.
        val msgList = arrayList.map { pubMessage ->
            val msg = MessageInfo(
                ConversationIdentity(
                    ConversationConverter.getConvType(pubMessage.appCid),
                    pubMessage.appCid
                )
            )
            msg.origin = pubMessage
            msg.localId = pubMessage.localid
            msg.messageId = pubMessage.mid
            msg.unreadCount = pubMessage.unreadCount
            msg.data = DingMessageConverter.toMessageData(uid, pubMessage.content)
            msg.sendStatus = DingMessageConverter.toSendStatusCode(pubMessage.status)
            msg
        }
        // The list is finished before posting, so the main-thread task only delivers it. With a
        // null listener the task still runs and does nothing.
        MainThreadExecutor.runOnMainThread {
            listener?.onMsgStatusChanged(msgList)
        }

    }

    override fun onMsgUserExtensionChanged(aimMsgs: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgUserExtensionChanged")
    }

    override fun onMsgRecalled(aimMsgs: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgRecalled ${aimMsgs?.size}")
        // As with status changes, only null stops here; an empty batch is still forwarded.
        aimMsgs ?: return
        val msgList = aimMsgs.map {
            MessageInfo(
                ConversationIdentity(
                    ConversationConverter.getConvType(it.appCid),
                    it.appCid
                )
            ).apply {
                localId = it.localid
                messageId = it.mid
                revokeStatus = DingMessageConverter.getRevokeStatus(it)
                origin = it
                unreadCount = it.unreadCount

                // This runs after the fields above are set, so anything it writes into this
                // MessageInfo replaces those values.
                DingMessageConverter.fillRecallInfo(it, this)
            }
        }

        MainThreadExecutor.runOnMainThread {
            listener?.onMsgRecalled(msgList)
        }
    }

    override fun onMsgSendMediaProgressChanged(progress: AIMMsgSendMediaProgress?) {
        Logger.log("$TAG onMsgSendMediaProgressChanged")
    }

    override fun onMsgUnreadCountChanged(arrayList: ArrayList<AIMPubMessage>?) {
        Logger.logWithTag("$TAG", "$TAG onMsgUnreadCountChanged, size = ${arrayList?.size}")
        // Unlike onMsgStatusChanged, an empty batch is also dropped here.
        if (arrayList == null || arrayList.isEmpty()) {
            return
        }
        // The fields match onMsgStatusChanged exactly, so an unread-count update looks the same as
        // a status update to the listener.
        val updateChannelMessages = arrayList.map {
            MessageInfo(
                ConversationIdentity(
                    ConversationConverter.getConvType(it.appCid),
                    it.appCid
                )
            ).apply {
                origin = it
                localId = it.localid
                messageId = it.mid
                unreadCount = it.unreadCount
                data = DingMessageConverter.toMessageData(uid, it.content)
                sendStatus = DingMessageConverter.toSendStatusCode(it.status)
            }
        }
        MainThreadExecutor.runOnMainThread {
            // Unread-count updates are delivered through the status-changed callback; the listener
            // has no separate unread entry point.
            listener?.onMsgStatusChanged(updateChannelMessages)
        }
    }

    override fun onMsgLocalExtensionChanged(aimMsgs: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgLocalExtensionChanged ${aimMsgs?.size}")
        if (aimMsgs == null) {
            return
        }
        // The map is keyed by the converted message, and the key may be null. If two messages give
        // keys that compare equal, the later entry replaces the earlier one.
        val map = hashMapOf<MessageInfo?, HashMap<String?, String>>()
        aimMsgs.forEach {
            // The safe call skips null elements in the batch.
            it?.run {
                map[DingMessageConverter.convertMessageAuto(uid, it)] = it.localExtension
            }
        }
        MainThreadExecutor.runOnMainThread {
            listener?.onMsgLocalExtensionChanged(map)
        }
    }

    override fun onMsgExtensionChanged(aimMsgs: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgExtensionChanged")
        if (aimMsgs == null) {
            return
        }
        val map = hashMapOf<MessageInfo?, HashMap<String?, String>>()
        aimMsgs.forEach {
            // Unlike the local-extension handler, null elements are not skipped here.
            map[DingMessageConverter.convertMessageAuto(uid, it)] = it.extension
        }
        MainThreadExecutor.runOnMainThread {
            listener?.onMsgExtensionChanged(map)
        }
    }

    override fun onAddedMessages(arrayList: ArrayList<AIMPubNewMessage>?) {
        Logger.log("$TAG onAddedMessages size = ${arrayList?.size}")
        if (arrayList == null || arrayList.isEmpty()) {
            return
        }
        // Each new-message wrapper is unwrapped to its inner message before the whole batch is
        // converted in one call.
        val messages = arrayList.map {
            it.msg
        }
        val unreadList = DingMessageConverter.convertMessageList(uid, messages)
        MainThreadExecutor.runOnMainThread {
            listener?.onMessageListAdded(unreadList)
        }

    }

    override fun onRemovedMessages(arrayList: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onRemovedMessages size = ${arrayList?.size}")
        if (arrayList == null || arrayList.isEmpty()) {
            return
        }
        // Removed messages are converted in one batch and reported as deletions. A null or empty
        // batch posts nothing.
        val list = DingMessageConverter.convertMessageList(uid, arrayList)
        MainThreadExecutor.runOnMainThread {
            listener?.onMessageDeleted(list)
        }
    }

    override fun onMsgReadStatusChanged(aimMsgs: ArrayList<AIMPubMessage>?) {
        Logger.log("$TAG onMsgReadStatusChanged")
    }

    companion object {
        /**
         * Used as the log prefix, so every log line from this proxy can be filtered by it.
         */
        private const val TAG: String = "OnMessageChangedListenerProxy"
    }
}
