/*
 * Relays the result of a forward-message request to a Callback2<Boolean>. Each SDK callback is
 * logged, then wrapped in ForwardMessageOnFailure or ForwardMessageOnSuccess and handed to
 * MainThreadExecutor.post, so the callback is never called directly from this listener.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMMsgForwardMsgListener
import com.alibaba.dingpaas.base.DPSError
import callback2.Callback2
import logging.AppLog
import thread.MainThreadExecutor

class ForwardMessageListener(private val callback: Callback2<Boolean>) : AIMMsgForwardMsgListener {

    override fun onFailure(dpsError: DPSError) {
        AppLog.error("MessageModule 消息发送失败 dpsError = $dpsError")
        MainThreadExecutor.post(ForwardMessageOnFailure(callback, dpsError))
    }

    override fun onSuccess() {
        AppLog.info("MessageModule forwardMessage消息发送成功")
        MainThreadExecutor.post(ForwardMessageOnSuccess(callback))
    }

}
