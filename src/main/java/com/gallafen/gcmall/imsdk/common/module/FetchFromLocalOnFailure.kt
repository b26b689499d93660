/*
 * Reports a failed local message fetch to a required Callback2<List<MessageInfo>>, passing the
 * DPSError code and reason to onError2 when invoked.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.Callback2

/**
 *
 * 加载本地消息失败
 */
internal class FetchFromLocalOnFailure(
    private val callback: Callback2<List<MessageInfo>>,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-1218048696")) {
            surgeonFlag!!.`surgeon$dispatch`("-1218048696", arrayOf(this))
            return
        }
        // Unlike the nullable Boolean callbacks, this one is called directly since its type
        // excludes null.
        callback.onError2(dpsError.code, dpsError.reason)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
