/*
 * Fails a remote message fetch when no message service is available, reporting code -1 and
 * "msgService is null" to a required Callback2<List<MessageInfo>>.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import callback2.Callback2

/**
 *
 * 加载服务端消息没有service
 */
internal class FetchFromRemoteNoService(
    private val callback: Callback2<List<MessageInfo>>
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-537208994")) {
            surgeonFlag!!.`surgeon$dispatch`("-537208994", arrayOf(this))
            return
        }
        // The code and text are fixed here, the same values FetchFromLocalNoService sends.
        callback.onError2(-1, "msgService is null")
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
