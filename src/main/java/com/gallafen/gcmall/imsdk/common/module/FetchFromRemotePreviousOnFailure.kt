/*
 * Reports a failed fetch of older remote messages to a required Callback2<List<MessageInfo>>,
 * passing the DPSError code and reason to onError2 when invoked.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.dingpaas.base.DPSError
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.Callback2

/**
 *
 * 加载服务端消息失败，向过去
 */
internal class FetchFromRemotePreviousOnFailure(
    private val callback: Callback2<List<MessageInfo>>,
    private val dpsError: DPSError
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-1567860310")) {
            surgeonFlag!!.`surgeon$dispatch`("-1567860310", arrayOf(this))
            return
        }
        // The callback is non-null by type, so it is called without a check, and reason rather
        // than developerMessage becomes the text.
        callback.onError2(dpsError.code, dpsError.reason)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
