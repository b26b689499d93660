/*
 * Posted by ModifyRemindTypeListener.onSuccess, it calls the callback's onSuccess when run. If the
 * surgeon accepts this key, surgeon$dispatch takes the call instead, and a null callback means
 * nothing happens.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class ModifyRemindTypeSuccess(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "748233176")) {
             surgeon!!.`surgeon$dispatch`("748233176", arrayOf(this))
        } else {
            callback?.onSuccess()
        }
    }

}
