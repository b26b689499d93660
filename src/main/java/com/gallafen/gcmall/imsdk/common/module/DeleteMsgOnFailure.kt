/*
 * Reports a failed message deletion, posted by DeleteMsgListener.onFailure, to an optional
 * Callback2<Boolean> through onError2 with the DPSError code and reason.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 删除消息失败
 */
internal class DeleteMsgOnFailure(
    private val callback: Callback2<Boolean>?,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        // Dispatch replaces this body whenever surgeonFlag supports the key.
        if (InstrumentAPI.support(surgeonFlag, "-1899552854")) {
            surgeonFlag!!.`surgeon$dispatch`("-1899552854", arrayOf(this))
            return
        }
        if (callback != null) {
            callback!!.onError2(dpsError.code, dpsError.reason)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
