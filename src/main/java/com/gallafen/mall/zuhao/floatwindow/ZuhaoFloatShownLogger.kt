/*
 * Writes a log line when the float is shown.
 */
package com.gallafen.mall.zuhao.floatwindow

import AppLog.Logger3
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatShownLogger : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and nothing is logged.
        if (InstrumentAPI.support(`$surgeonFlag`, "-280275241")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-280275241", arrayOf(this))
            return
        }
        Logger3.log("zuhao ZuhaoFloatManager float shown")
    }
}
