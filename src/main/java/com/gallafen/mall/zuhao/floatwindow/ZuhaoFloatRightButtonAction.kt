/*
 * Forwards a right-button click to ZuhaoFloatManager.handleRightButtonClick.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatRightButtonAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and the manager is not called.
        if (InstrumentAPI.support(`$surgeonFlag`, "-136018332")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-136018332", arrayOf(this))
            return
        }
        ZuhaoFloatManager.handleRightButtonClick()
    }
}
