/*
 * Bridges the platform SDK's send-message listener to a ProgressCallback for one send. Each SDK
 * event is posted to the main thread before it reaches the callback, so callers can touch UI
 * directly. Failures and successes are logged first. On success, the SDK message is converted to a
 * MessageInfo using the owning module's uid.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import app.im.convert.DingMessageConverter
import callback2.ProgressCallback
import executor.MainThreadExecutor
import log.AppLog

class SendMessageListener(
    private val callback: ProgressCallback<MessageInfo>?,
    private val messageModule: MessageModule
) : AIMPubMsgSendMsgListener {

    override fun onFailure(dpsError: DPSError) {
        AppLog.log("MessageModule 消息发送失败 dpsError = $dpsError")
        MainThreadExecutor.execute {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }

    override fun onSuccess(aimPubMessage: AIMPubMessage) {
        AppLog.log("MessageModule 消息发送成功")
        // Conversion runs on the SDK's callback thread; only the delivery is posted.
        val info = DingMessageConverter.convertMessageAuto(messageModule.uid, aimPubMessage)
        MainThreadExecutor.execute {
            callback?.onSuccess(info)
        }
    }

    override fun onProgress(v: Double) {
        // The SDK reports progress as a fraction; the callback expects a percentage.
        MainThreadExecutor.execute {
            // For example, 0.42 becomes 42, and toLong truncates, so 0.999 becomes 99.
            callback?.onProgress((v * 100).toLong())
        }
    }
}
