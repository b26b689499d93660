/*
 * Delivers a successful local message deletion, posted by DeleteLocalMsgListener.onSuccess, by
 * calling onSuccess on the optional callback.
 */
package com.gallafen.gcmall.imsdk.common.module

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import callback2.Callback2

/**
 *
 * 删除本地消息成功
 */
internal class DeleteLocalMsgOnSuccess(
    private val callback: Callback2<Boolean>?
) : Function0<Unit> {

    override fun invoke() {
        if (InstrumentAPI.support(surgeonFlag, "-1865969934")) {
            surgeonFlag!!.`surgeon$dispatch`("-1865969934", arrayOf(this))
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
