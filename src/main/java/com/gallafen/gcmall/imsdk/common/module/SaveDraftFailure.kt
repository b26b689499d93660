/*
 * Delivers a DPSError from the first step of a draft save to the callback as onError2(code,
 * reason). SaveDraftListener.onFailure posts it to MainThreadExecutor.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SaveDraftFailure(private val callback: Callback2<Void>?, private val dpsError: DPSError) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-818232189")) {
             surgeon!!.`surgeon$dispatch`("-818232189", arrayOf(this))
        } else {
            // Only the stored error is passed on, so the code and reason are exactly the ones the
            // listener received.
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }

}
