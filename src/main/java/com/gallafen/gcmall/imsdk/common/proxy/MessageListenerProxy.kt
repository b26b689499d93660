/*
 * Forwards the IM SDK's public message callbacks to an app-level MessageEventListener. Added
 * messages are split by source type into sent and received batches, each converted with
 * DingMessageConverter under the uid and then delivered on the main thread through
 * MainThreadExecutor. Recalled messages are converted and forwarded the same way. The other change
 * callbacks only write a log line, and the removed and stored callbacks do nothing. When the
 * listener is null, conversion still runs but nothing is delivered.
 */
package com.gallafen.gcmall.imsdk.common.proxy

import app.im.convert.DingMessageConverter
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress
import com.alibaba.dingpaas.aim.AIMMsgSourceType
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubMsgChangeListener
import com.alibaba.dingpaas.aim.AIMPubMsgListener
import com.alibaba.dingpaas.aim.AIMPubNewMessage
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import gc.MainThreadExecutor
import im.MessageEventListener
import mi.AppLog

/**
 * The uid is passed into every conversion, so converted messages are built relative to this user.
 */
class MessageListenerProxy(
    val uid: String,
    private val messageEventListener: MessageEventListener?
) : AIMPubMsgListener, AIMPubMsgChangeListener {

    /**
     * 新增消息，比如发送消息或接受新消息等
     */
    override fun onAddedMessages(arrayList: ArrayList<AIMPubNewMessage>) {
        // Each new list is filled before it is posted and never touched afterwards, so the
        // main-thread lambda reads a complete batch.
        val sendMessages: MutableList<MessageInfo> = ArrayList()
        val receiveMessages: MutableList<MessageInfo> = ArrayList()

        // 拆分发送消息和接收消息
        val receiveList: MutableList<AIMPubMessage> = ArrayList()
        // Any source type other than SOURCE_TYPE_SEND counts as received. For example, a batch of
        // 2 sent and 3 other messages produces one onSendMessage call with 2 items and one
        // onReceiveMessage call with 3.
        for (message in arrayList) {
            // 发送
            if (message.type == AIMMsgSourceType.SOURCE_TYPE_SEND) {
                sendMessages.add(
                    DingMessageConverter.convertMessageAuto(
                        uid,
                        message.msg
                    )
                )
            } else { // 接收
                receiveMessages.add(
                    DingMessageConverter.convertMessageAuto(
                        uid,
                        message.msg
                    )
                )
                receiveList.add(message.msg)
            }
        }

        // 本地回调发送消息监听
        if (!sendMessages.isEmpty()) {
            // An empty group is skipped, so the listener is never called with an empty batch.
            MainThreadExecutor.execute { messageEventListener?.onSendMessage(sendMessages) }
        }

        // 接收消息回调接收
        if (!receiveMessages.isEmpty()) {
            MainThreadExecutor.execute { messageEventListener?.onReceiveMessage(receiveMessages) }
        }
    }

    /**
     * 已经撤回的消息
     */
    override fun onMsgRecalled(arrayList: ArrayList<AIMPubMessage>?) {
        // 直接回调
        val convertList = DingMessageConverter
            .convertMessageList(uid, arrayList)
        // Unlike added messages, this path has no emptiness check, so every recall callback posts
        // to the main thread.
        MainThreadExecutor.execute { messageEventListener?.onRecallMessage(convertList) }
    }

    /**
     * 消息拓展信息发生变化
     */
    override fun onMsgExtensionChanged(arrayList: ArrayList<AIMPubMessage>?) {
        // String concatenation turns a null list into the text "null" instead of throwing.
        AppLog.log("MessageListenerProxy onMsgExtensionChanged " + arrayList?.size)
    }

    /**
     * 消息被移除，不做处理
     */
    override fun onRemovedMessages(arrayList: ArrayList<AIMPubMessage>?) {
    }

    /**
     * 存储的消息，不做处理
     */
    override fun onStoredMessages(arrayList: ArrayList<AIMPubMessage>?) {
    }

    override fun onMsgUserExtensionChanged(arrayList: ArrayList<AIMPubMessage>?) {
        AppLog.log("MessageListenerProxy onMsgUserExtensionChanged " + arrayList?.size)
    }

    override fun onMsgStatusChanged(arrayList: ArrayList<AIMPubMessage>?) {
        AppLog.log("MessageListenerProxy onMsgStatusChanged " + arrayList?.size)
    }

    override fun onMsgLocalExtensionChanged(arrayList: ArrayList<AIMPubMessage>?) {
        AppLog.log("MessageListenerProxy onMsgLocalExtensionChanged " + arrayList?.size)
    }

    override fun onMsgReadStatusChanged(arrayList: ArrayList<AIMPubMessage>?) {
        AppLog.log("MessageListenerProxy onMsgReadStatusChanged " + arrayList?.size)
    }

    /**
     * This logs the progress object's toString form rather than a list size.
     */
    override fun onMsgSendMediaProgressChanged(aimMsgSendMediaProgress: AIMMsgSendMediaProgress?) {
        AppLog.log("MessageListenerProxy onMsgSendMediaProgressChanged $aimMsgSendMediaProgress")
    }

    override fun onMsgUnreadCountChanged(arrayList: ArrayList<AIMPubMessage>?) {
        AppLog.log("MessageListenerProxy onMsgUnreadCountChanged " + arrayList?.size)
    }

    companion object {
        private const val TAG = "MessageListenerProxy"
    }
}
