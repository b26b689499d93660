/*
 * Delivers a failed local message deletion, posted by DeleteLocalMsgListener.onFailure, to an
 * optional Callback2<Boolean> by passing the DPSError code and reason to onError2.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 删除本地消息失败
 */
internal class DeleteLocalMsgOnFailure(
    private val callback: Callback2<Boolean>?,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-1832546101")) {
            surgeonFlag!!.`surgeon$dispatch`("-1832546101", arrayOf(this))
            return
        }
        if (callback != null) {
            // The text sent is reason, while the forward failures send developerMessage.
            callback!!.onError2(dpsError.code, dpsError.reason)
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
