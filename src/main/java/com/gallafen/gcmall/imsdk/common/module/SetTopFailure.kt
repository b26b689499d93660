/*
 * Carries a DPSError from a set-top request to the callback's onError2 as its code and reason, and
 * SetTopListener posts it to MainThreadExecutor. A null callback drops the error, and the surgeon
 * branch replaces the whole body.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SetTopFailure(private val callback: Callback2<Void>?, private val dpsError: DPSError) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-1131947430")) {
             surgeon!!.`surgeon$dispatch`("-1131947430", arrayOf(this))
        } else {
            callback?.onError2(dpsError.code, dpsError.reason)
        }
    }

}
