/*
 * Reports a failed combined forward to an optional Callback2<Boolean> when invoked, passing the
 * DPSError code and developerMessage to onError2; nothing is reported when no callback was given.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 合并转发失败
 */
internal class CombineForwardOnFailure(
    private val callback: Callback2<Boolean>?,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        // When InstrumentAPI supports this key on surgeonFlag, surgeon$dispatch takes the call and
        // the body below is skipped.
        if (InstrumentAPI.support(surgeonFlag, "-1251475085")) {
            surgeonFlag!!.`surgeon$dispatch`("-1251475085", arrayOf(this))
            return
        }
        if (callback != null) {
            callback!!.onError2(dpsError.code, dpsError.developerMessage)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
