/*
 * Adapts the SDK resend listener for reply sends. Progress, failure and success each become a
 * Reply task posted through MainThreadExecutor. Before posting, a successful SDK message is
 * converted into a MessageInfo using the owning MessageModule's uid.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubMsgReSendMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import app.im.convert.DingMessageConverter
import callback2.ProgressCallback
import logging.AppLog
import thread.MainThreadExecutor

class ReplyMessageListener(private val callback: ProgressCallback<MessageInfo>?, private val module: MessageModule) :
    AIMPubMsgReSendMsgListener {

    override fun onProgress(v: Double) {
        MainThreadExecutor.post(ReplyProgress(callback, v))
    }

    override fun onFailure(dpsError: DPSError) {
        AppLog.info("MessageModule replyMessage消息发送失败 dpsError = $dpsError")
        MainThreadExecutor.post(ReplyFailure(callback, dpsError))
    }

    override fun onSuccess(aimPubMessage: AIMPubMessage) {
        AppLog.info("MessageModule 消息发送成功")
        // The conversion runs on the thread that calls onSuccess, before posting, so the posted
        // task only receives the finished MessageInfo.
        val messageInfo = DingMessageConverter.convertMessageAuto(module.uid, aimPubMessage)
        MainThreadExecutor.post(ReplySuccess(callback, messageInfo))
    }

}
