/*
 * Wraps the IM SDK's conversation and message modules for one conversation, adding tech logging
 * and error toasts around each send. Each send path creates a random request id and logs a start
 * event with it. It then calls the SDK, and on success logs an event with the message id and
 * elapsed uptime. Failures from every send path go through handleSendResult, which notifies the
 * caller's callback, shows a toast chosen by error code and logs a fail event with the same
 * request id, so start and outcome events can be matched. sendMessageWithExtension skips the
 * lazily resolved service and talks to the AIM pub message service directly, keyed by the
 * logged-in user's uid.
 */
package com.gallafen.mall.im.chat

import android.os.SystemClock
import app.im.convert.DingMessageConverter
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.util.ImageUrlHelper
import com.gallafen.mall.login.api.UserLoginHelper
import AppLog.Logger3
import callback2.Callback2
import callback2.ProgressCallback
import java.util.HashMap
import java.util.UUID

/**
 * All calls target the conversationInfo given here, and its conversationIdentity is read again on
 * each call rather than cached.
 */
class MessageModuleProxy(val conversationInfo: ConversationInfo) {

    /**
     * Resolved on first use and reused; every use goes through a safe call, so a null result skips
     * the SDK call without invoking any callback.
     */
    private val service by lazy {
        ServiceManager.getInstance() 
    }

    /**
     * The callback is told first, then a toast is picked by code: 5000009 and 5000013 get fixed
     * texts, and any other code shows the generic text with the code in brackets, e.g. code 42 on
     * resend gives 重发消息失败:[42]. Last, a tech event named im_send_message_fail or
     * im_resend_message_fail records the code, the message, requestId as k1, the payload as k2 and
     * the data type.
     */
    private fun handleSendResult(
        messageInfo: MessageInfo,
        callback: ProgressCallback<MessageInfo>?,
        requestId: String,
        code: Int,
        message: String?,
        extra: Any?,
        isReSend: Boolean
    ) {
        // A null extra is forwarded as an empty string.
        callback?.onError2(code, message, extra ?: "")
        when (code) {
            5000009 -> ToastUtils.showToastMessage("你已被对方拉黑")
            5000013 -> ToastUtils.showToastMessage("你已被禁言、请联系客服")
            else -> ToastUtils.showToastMessage((if (isReSend) "重发" else "发送") +"消息失败:[${code}]")
        }
        BizLogBuilder.createTech("im_${if (isReSend) "resend" else "send"}_message_fail")
                .addArg("code", code)
                .addArg("message", message)
                .addArg("k1", requestId)
                .addArg("k2", messageInfo.data)
                .addArg("type", messageInfo.dataType)
                .commit2()
    }

    /**
     * 进入会话
     */
    fun enterConversation() {
        // Unlike the send methods, these conversation calls pass conversationIdentity without a
        // null check.
        service?.getModule(IConversationModule::class.java)?.enterConversation(conversationInfo.conversationIdentity)
    }

    /**
     * 离开会话
     */
    fun leaveConversation() {
        service?.getModule(IConversationModule::class.java)?.leaveConversation(conversationInfo.conversationIdentity)
    }

    /**
     * 修改会话消息提醒类型
     */
    fun modifyConversationRemindType(
        remindType: Int,
        callback: Callback2<Void>
    ) {
        // Only the module invokes the callback, so if service or the module is null the callback
        // never fires.
        service?.getModule(IConversationModule::class.java)?.modifyConversationRemindType(conversationInfo.conversationIdentity,remindType,callback)
    }

    /**
     * 发送消息
     *
     * @param messageInfo 待发送的消息
     * @param callback 消息发送结果回调
     */
    fun sendMessage(
        messageInfo: MessageInfo,
        callback: ProgressCallback<MessageInfo>? = null
    ) {
        // Uptime clock, so the logged duration is not affected by wall-clock changes.
        val  start =  SystemClock.uptimeMillis()
        // A fresh id per attempt, logged as k1 on the start, success and fail events so they can
        // be joined.
        val requestId = UUID.randomUUID().toString()
        // Logged before the identity check, so the early return below leaves a start event with no
        // matching success or fail event.
        BizLogBuilder.createTech("im_send_message_start")
                .addArg("type",messageInfo.dataType)
                .addArg("k2",messageInfo.data)
                .addArg("k1", requestId )
                .commit2()
        
        val conversationIdentity = conversationInfo.conversationIdentity
        // This error path bypasses handleSendResult, so it shows no toast and logs no fail event.
        if (conversationIdentity == null) {
            callback?.onError2(-1,"要发送消息的会话不存在")
            return
        }

        // The wrapper adds the success log and routes errors through handleSendResult; progress
        // passes straight through.
        service?.getModule(IMessageModule::class.java)?.sendMessage(conversationInfo, messageInfo,object : ProgressCallback<MessageInfo> {
            override fun onSuccess(result: MessageInfo?) {
                BizLogBuilder.createTech("im_send_message_success")
                        .addArg("k1", requestId )
                        .addArg("type",messageInfo.dataType)
                        .addArg("id",result?.messageId)
                        .addArg("duration",SystemClock.uptimeMillis() - start)
                        .commit2()
                callback?.onSuccess(result)
                
            }

            override fun onProgress(progress: Long) {
                callback?.onProgress(progress)
            }

            override fun onError2(code: Int?, message: String?, vararg extra: Any?) {
                // A null code becomes 0, so the generic toast then shows [0].
                handleSendResult(messageInfo, callback, requestId, code ?: 0, message, extra, false)
            }

        })

    }

    fun replyMessage(
        messageInfo: MessageInfo,
        referenceMid: MessageInfo?,
        callback: ProgressCallback<MessageInfo>?
    ) {
        val  start =  SystemClock.uptimeMillis()
        val requestId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("im_send_message_start")
            .addArg("type",messageInfo.dataType)
            .addArg("k2",messageInfo.data)
            .addArg("k1", requestId )
            .commit2()

        val conversationIdentity = conversationInfo.conversationIdentity
        if (conversationIdentity == null) {
            callback?.onError2(-1,"要发送消息的会话不存在")
            return
        }

        // 被引用消息为图片时，放上其原图地址
        if (referenceMid?.dataType == "pic") {
            // For a picture reference, the url extension is the normalized original image address,
            // or null when the image data has no originalUrl.
            messageInfo.extension["url"] =  referenceMid.getDataObject(MessageImageData::class.java).run {
                originalUrl?.let { ImageUrlHelper.normalizeUrl(it) }
            }
        } else if (referenceMid?.dataType == "custom_msg") {
            //放上被引用消息卡片中的表情地址
            val cardItem = referenceMid.getDataObject(CardItem::class.java)
            // For a custom card, the url comes from the card's emoji content, and normalizeUrl is
            // called on it even when it is null.
            var url =  cardItem?.getContentObject(EmojiInfo::class.java)?.url
            url = ImageUrlHelper.normalizeUrl(url)
            messageInfo.extension["url"] = url
        }

        // Only the referenced message's id reaches the SDK; a null referenceMid sends a null id
        // and leaves the extension unchanged.
        service?.getModule(IMessageModule::class.java)?.replyMessage(conversationInfo,messageInfo,referenceMid?.messageId,object : ProgressCallback<MessageInfo> {
            override fun onSuccess(result: MessageInfo?) {
                BizLogBuilder.createTech("im_send_message_success")
                    .addArg("k1", requestId )
                    .addArg("type",messageInfo.dataType)
                    .addArg("id",result?.messageId)
                    .addArg("duration",SystemClock.uptimeMillis() - start)
                    .commit2()
                callback?.onSuccess(result)
            }

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                // Reply failures use the plain send wording and fail event, matching the
                // im_send_message_* start and success events used for replies.
                handleSendResult(messageInfo, callback, requestId, code ?: 0, msg, extra, false)
            }

            override fun onProgress(progress: Long) {
                callback?.onProgress(progress)
            }

        })
    }

    /**
     * 重发消息
     *
     * @param messageInfo 要重发的消息
     * @param callback 消息发送结果回调
     */
    fun resendMessage(
        messageInfo: MessageInfo,
        callback: ProgressCallback<MessageInfo>? = null
    ) {
        val  start =  SystemClock.uptimeMillis()
        val requestId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("im_resend_message_start")
                .addArg("type",messageInfo.dataType)
                .addArg("k2",messageInfo.data)
                .addArg("k1", requestId)
                .commit2()

        val conversationIdentity = conversationInfo.conversationIdentity
        if (conversationIdentity == null) {
            callback?.onError2(-1,"要发送消息的会话不存在")
            return
        }

        // Unlike sendMessage, this passes the checked conversationIdentity rather than the whole
        // conversationInfo.
        service?.getModule(IMessageModule::class.java)?.resendMessage(conversationIdentity,messageInfo,object : ProgressCallback<MessageInfo> {
            override fun onSuccess(result: MessageInfo?) {
                BizLogBuilder.createTech("im_resend_message_success")
                        .addArg("k1", requestId )
                        .addArg("type",messageInfo.dataType)
                        .addArg("id",result?.messageId)
                        .addArg("duration",SystemClock.uptimeMillis() - start)
                        .commit2()
                callback?.onSuccess(result)
            }

            override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                // Passing true switches both the toast wording and the fail event name to their
                // resend forms.
                handleSendResult(messageInfo, callback, requestId, code ?: 0, msg, extra, true)
            }

            override fun onProgress(progress: Long) {
                callback?.onProgress(progress)
            }
        })
    }

    /**
     * Sends a message that the chat list already shows as a local entry (after its URL check); the
     * sent message takes that entry's place when the IM engine lists it.
     */
    fun finishSend(messageInfo: MessageInfo) {
        // No callback is passed, so the outcome shows only through handleSendResult's toast and
        // the tech logs.
        sendMessage(messageInfo)
    }

    /**
     * Builds and sends the message through the AIM service with no conversationIdentity check and
     * no caller callback. The given pairs are merged into the built message's extension, and they
     * overwrite any keys with the same name.
     */
    fun sendMessageWithExtension(
            messageInfo: MessageInfo,
            extension: HashMap<String, String>
    ) {
        val  start =  SystemClock.uptimeMillis()
        val requestId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("im_send_message_start")
                .addArg("type",messageInfo.dataType)
                .addArg("k2",messageInfo.data)
                .addArg("k1", requestId )
                .commit2()

        val loginHelper = UserLoginHelper
        // The module instance is looked up by the logged-in uid, the same uid passed to the
        // converter below.
        val msgService = AIMPubModule.getModuleInstance(loginHelper.uid).msgService
        val message = DingMessageConverter
                .buildSendMessage(loginHelper.uid, messageInfo, conversationInfo)
        message.extension.putAll(extension)

        msgService.sendMessage(message, object : AIMPubMsgSendMsgListener {
            override fun onSuccess(aimPubMessage: AIMPubMessage?) {
                Logger3.log("MessageModule 消息发送成功")
                BizLogBuilder.createTech("im_send_message_success")
                        .addArg("k1", requestId )
                        .addArg("type",messageInfo.dataType)
                        .addArg("id",aimPubMessage?.mid)
                        .addArg("duration",SystemClock.uptimeMillis() - start)
                        .commit2()
            }

            // Progress is dropped because there is no caller callback to forward it to.
            override fun onProgress(v: Double) {
            }

            override fun onFailure(dpsError: DPSError) {
                Logger3.log("MessageModule 消息发送失败 dpsError = $dpsError")

                // With a null callback and null extra, a failure only produces the toast and fail
                // log, using the SDK error's code and developerMessage.
                handleSendResult(messageInfo, null, requestId, dpsError.code, dpsError.developerMessage, null, false)
            }

        }, null)
    }

}
