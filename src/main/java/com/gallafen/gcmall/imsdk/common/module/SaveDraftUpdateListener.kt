/*
 * Ends the draft-save flow begun in SaveDraftListener. It receives the result of the local
 * extension update, or a direct onSuccess call when the draft was empty. Each outcome is logged
 * through AppLog and then posted to MainThreadExecutor as SaveDraftUpdateFailure or
 * SaveDraftUpdateSuccess, and those are what call the caller's callback.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor
import logging.AppLog

internal class SaveDraftUpdateListener(private val callback: Callback2<Void>?) : AIMConvServiceCompleteListener {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun onFailure(dpsError: DPSError) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "213721946")) {
             surgeon!!.`surgeon$dispatch`("213721946", arrayOf(this, dpsError))
        } else {
            // The message embeds dpsError's string form, so the log is written before the failure
            // is posted.
            AppLog.log("ConversationModule onFailure() called with: dpsError = [$dpsError]")
            MainThreadExecutor.post(SaveDraftUpdateFailure(callback, dpsError))
        }
    }

    override fun onSuccess() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-1226990076")) {
             surgeon!!.`surgeon$dispatch`("-1226990076", arrayOf(this))
        } else {
            // This line is also logged for an empty draft, where SaveDraftListener ran no
            // extension update.
            AppLog.log("ConversationModule updateDraftMessage onSuccess() called")
            MainThreadExecutor.post(SaveDraftUpdateSuccess(callback))
        }
    }

}
