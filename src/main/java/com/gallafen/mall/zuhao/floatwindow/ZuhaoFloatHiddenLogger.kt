/*
 * Writes a log line when the float is hidden.
 */
package com.gallafen.mall.zuhao.floatwindow

import AppLog.Logger3
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatHiddenLogger : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and nothing is logged.
        if (InstrumentAPI.support(`$surgeonFlag`, "-151192522")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-151192522", arrayOf(this))
            return
        }
        Logger3.log("zuhao ZuhaoFloatManager float hidden")
    }
}
