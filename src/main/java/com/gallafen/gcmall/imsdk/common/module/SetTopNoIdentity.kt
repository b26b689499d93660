/*
 * Fails a set-top request by giving the callback onError2 with code -1 and a fixed message about a
 * null or empty identity. invoke calls the callback directly rather than through an executor.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SetTopNoIdentity(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1107275343")) {
             surgeon!!.`surgeon$dispatch`("1107275343", arrayOf(this))
        } else {
            callback?.onError2(-1, "setTop fail, identity is null or empty")
        }
    }

}
