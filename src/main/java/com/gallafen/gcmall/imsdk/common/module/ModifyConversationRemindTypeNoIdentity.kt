/*
 * Reports a remind-type change that failed for lack of an identity. invoke calls onError2 with
 * code -1 and a fixed message, on whatever thread runs it. If InstrumentAPI.support accepts the
 * surgeon for this class's key, surgeon$dispatch receives the call and the callback is skipped.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class ModifyConversationRemindTypeNoIdentity(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1047069222")) {
             surgeon!!.`surgeon$dispatch`("1047069222", arrayOf(this))
        } else {
            callback?.onError2(-1, "modifyConversationRemindType fail, identity is null or empty")
        }
    }

}
