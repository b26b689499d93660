/*
 * Reports a failed message forward to an optional Callback2<Boolean> when invoked, passing the
 * DPSError code and developerMessage to onError2.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 转发消息失败
 */
internal class ForwardMessageOnFailure(
    private val callback: Callback2<Boolean>?,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "226603456")) {
            surgeonFlag!!.`surgeon$dispatch`("226603456", arrayOf(this))
            return
        }
        if (callback != null) {
            // The text is developerMessage, as in CombineForwardOnFailure, whereas deletion and
            // fetch failures send reason.
            callback!!.onError2(dpsError.code, dpsError.developerMessage)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
