/*
 * Bridges the AIM SDK's delete-message listener to a nullable Callback2<Boolean>: each outcome is
 * logged with Logger3 and then posted to MainThreadExecutor as a DeleteMsgOnFailure or
 * DeleteMsgOnSuccess action, which makes the actual callback call. Its log text matches
 * DeleteLocalMsgListener's, so both deletions read the same in logs.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor
import logger.Logger3

/**
 *
 * 删除消息失败/成功
 */
internal class DeleteMsgListener(
    private val callback: Callback2<Boolean>?
) : AIMMsgDeleteMsgListener {

    override fun onFailure(dpsError: DPSError) {
        // A supported surgeonFlag key diverts the call and its error to surgeon$dispatch before
        // any logging.
        if (InstrumentAPI.support(surgeonFlag, "-564191610")) {
            surgeonFlag!!.`surgeon$dispatch`("-564191610", arrayOf(this, dpsError))
            return
        }
        Logger3.log("MessageModule delete msg dpsError = $dpsError")
        MainThreadExecutor.post(DeleteMsgOnFailure(callback, dpsError))
    }

    override fun onSuccess() {
        if (InstrumentAPI.support(surgeonFlag, "1348714288")) {
            surgeonFlag!!.`surgeon$dispatch`("1348714288", arrayOf(this))
            return
        }
        // Success carries no data, so only the callback reference goes into the posted action.
        Logger3.log("MessageModule delete msg success")
        MainThreadExecutor.post(DeleteMsgOnSuccess(callback))
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
