/*
 * Reports a draft save that could not go ahead by calling onError2 with code -1 and a message
 * naming a null or empty identity. When the surgeon accepts this key, it handles invoke instead.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SaveDraftNoIdentity(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-781595144")) {
             surgeon!!.`surgeon$dispatch`("-781595144", arrayOf(this))
        } else {
            callback?.onError2(-1, "saveDraft fail, identity is null or empty")
        }
    }

}
