/*
 * Forwards a left-button click to ZuhaoFloatManager.handleLeftButtonClick.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatLeftButtonAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and the manager is not called.
        if (InstrumentAPI.support(`$surgeonFlag`, "-265101051")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-265101051", arrayOf(this))
            return
        }
        ZuhaoFloatManager.handleLeftButtonClick()
    }
}
