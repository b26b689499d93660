/*
 * Reports a successful combined forward by calling onSuccess, with no value, on an optional
 * Callback2<Boolean> when invoked.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 合并转发成功
 */
internal class CombineForwardOnSuccess(
    private val callback: Callback2<Boolean>?
) : Function0<Unit> {

    override fun invoke() {
        // A supported surgeonFlag key hands the call to surgeon$dispatch instead of running the
        // body.
        if (InstrumentAPI.support(surgeonFlag, "-1284898918")) {
            surgeonFlag!!.`surgeon$dispatch`("-1284898918", arrayOf(this))
            return
        }
        if (callback != null) {
            callback!!.onSuccess()
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
