/*
 * Reports a successful message forward by calling onSuccess, with no value, on an optional
 * Callback2<Boolean> when invoked.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 转发消息成功
 */
internal class ForwardMessageOnSuccess(
    private val callback: Callback2<Boolean>?
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "193179623")) {
            surgeonFlag!!.`surgeon$dispatch`("193179623", arrayOf(this))
            return
        }
        // With no callback the action finishes without reporting anything.
        if (callback != null) {
            callback!!.onSuccess()
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
