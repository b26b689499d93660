/*
 * Adapts the SDK resend listener for message resends. Progress, failure and success each become a
 * Resend task posted through MainThreadExecutor. On success, the SDK message is first converted
 * into a MessageInfo using the owning MessageModule's uid.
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

class ResendMessageListener(private val callback: ProgressCallback<MessageInfo>?, private val module: MessageModule) :
    AIMPubMsgReSendMsgListener {

    override fun onProgress(v: Double) {
        MainThreadExecutor.post(ResendProgress(callback, v))
    }

    override fun onFailure(dpsError: DPSError) {
        AppLog.info("MessageModule 消息发送失败 dpsError = $dpsError")
        MainThreadExecutor.post(ResendFailure(callback, dpsError))
    }

    override fun onSuccess(aimPubMessage: AIMPubMessage) {
        AppLog.info("MessageModule 消息发送成功")
        // The uid is read from module each time a send succeeds, so the conversion uses its value
        // at that moment.
        val messageInfo = DingMessageConverter.convertMessageAuto(module.uid, aimPubMessage)
        MainThreadExecutor.post(ResendSuccess(callback, messageInfo))
    }
}
