/*
 * Forwards a bottom-button click to ZuhaoFloatManager.handleBottomButtonClick.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatBottomButtonAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and the manager is not called.
        if (InstrumentAPI.support(`$surgeonFlag`, "-6935613")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-6935613", arrayOf(this))
            return
        }
        ZuhaoFloatManager.handleBottomButtonClick()
    }
}
