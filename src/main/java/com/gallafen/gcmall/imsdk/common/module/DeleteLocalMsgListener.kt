/*
 * Receives the outcome of a local message deletion from the AIM SDK, logs it through Logger3, then
 * posts a DeleteLocalMsgOnFailure or DeleteLocalMsgOnSuccess action to MainThreadExecutor. Those
 * actions, not this listener, call the nullable callback and do its null check.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMMsgDeleteLocalMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor
import logger.Logger3

/**
 *
 * 删除本地消息失败/成功
 */
internal class DeleteLocalMsgListener(
    private val callback: Callback2<Boolean>?
) : AIMMsgDeleteLocalMsgListener {

    override fun onFailure(dpsError: DPSError) {
        // Each override first yields to surgeon$dispatch when its key is supported, passing this
        // and the method's arguments, and then neither logs nor posts.
        if (InstrumentAPI.support(surgeonFlag, "-1697382203")) {
            surgeonFlag!!.`surgeon$dispatch`("-1697382203", arrayOf(this, dpsError))
            return
        }
        Logger3.log("MessageModule delete msg dpsError = $dpsError")
        // The error travels into the posted action, which reports its code and reason.
        MainThreadExecutor.post(DeleteLocalMsgOnFailure(callback, dpsError))
    }

    override fun onSuccess() {
        if (InstrumentAPI.support(surgeonFlag, "-158837521")) {
            surgeonFlag!!.`surgeon$dispatch`("-158837521", arrayOf(this))
            return
        }
        Logger3.log("MessageModule delete msg success")
        MainThreadExecutor.post(DeleteLocalMsgOnSuccess(callback))
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
