/*
 * The final success step of a draft save, posted by SaveDraftUpdateListener.onSuccess. When run,
 * it calls the callback's onSuccess, or leaves the call to surgeon$dispatch if the surgeon accepts
 * this key.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SaveDraftUpdateSuccess(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1532669309")) {
             surgeon!!.`surgeon$dispatch`("1532669309", arrayOf(this))
        } else {
            callback?.onSuccess()
        }
    }

}
