/*
 * Forwards a help click to ZuhaoFloatManager.handleHelpClick with false.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatHelpClickAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and the manager is not called.
        if (InstrumentAPI.support(`$surgeonFlag`, "-394183770")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-394183770", arrayOf(this))
            return
        }
        ZuhaoFloatManager.handleHelpClick(false)
    }
}
