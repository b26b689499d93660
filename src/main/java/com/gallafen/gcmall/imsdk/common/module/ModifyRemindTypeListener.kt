/*
 * Receives the completion of a remind-type change from the AIM conversation service and passes it
 * on to the callback through MainThreadExecutor. A failure wraps the DPSError in
 * ModifyRemindTypeFailure, and a success builds ModifyRemindTypeSuccess. Each is posted rather
 * than run inline, so the callback never runs inside these listener methods.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor

internal class ModifyRemindTypeListener(private val callback: Callback2<Void>?) : AIMConvServiceCompleteListener {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun onFailure(dpsError: DPSError) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-1234973153")) {
             // The dispatch array carries dpsError as well as this, so the surgeon path also gets
             // the error.
             surgeon!!.`surgeon$dispatch`("-1234973153", arrayOf(this, dpsError))
        } else {
            MainThreadExecutor.post(ModifyRemindTypeFailure(callback, dpsError))
        }
    }

    override fun onSuccess() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "485017417")) {
             surgeon!!.`surgeon$dispatch`("485017417", arrayOf(this))
        } else {
            MainThreadExecutor.post(ModifyRemindTypeSuccess(callback))
        }
    }

}
