/*
 * Posted to MainThreadExecutor by SetTopListener.onSuccess, it tells the callback that the request
 * succeeded through onSuccess, without the timestamp. When the surgeon accepts this key,
 * surgeon$dispatch runs in its place.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

internal class SetTopSuccess(private val callback: Callback2<Void>?) : Function0<Unit> {
    companion object {
        @JvmStatic
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    override fun invoke() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "-1165371263")) {
             surgeon!!.`surgeon$dispatch`("-1165371263", arrayOf(this))
        } else {
            callback?.onSuccess()
        }
    }

}
