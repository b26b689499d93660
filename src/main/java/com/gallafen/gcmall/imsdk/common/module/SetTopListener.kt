/*
 * Receives the outcome of a set-top request as an AIMConvSetTopListener and posts it to
 * MainThreadExecutor: a failure as SetTopFailure with the DPSError, a success as SetTopSuccess.
 * Because the callback is typed Void, the caller learns only success or failure.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.aim.AIMConvSetTopListener
import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2
import executor.MainThreadExecutor

internal class SetTopListener(private val callback: Callback2<Void>?) : AIMConvSetTopListener {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun onFailure(dpsError: DPSError) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-2018560554")) {
             surgeon!!.`surgeon$dispatch`("-2018560554", arrayOf(this, dpsError))
        } else {
            MainThreadExecutor.post(SetTopFailure(callback, dpsError))
        }
    }

    override fun onSuccess(timestamp: Long) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1121126468")) {
             surgeon!!.`surgeon$dispatch`("1121126468", arrayOf(this, timestamp))
        } else {
            // The timestamp given to onSuccess is not passed to SetTopSuccess; only the surgeon
            // dispatch above receives it.
            MainThreadExecutor.post(SetTopSuccess(callback))
        }
    }

}
