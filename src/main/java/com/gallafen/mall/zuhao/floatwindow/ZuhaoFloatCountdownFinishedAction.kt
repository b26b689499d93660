/*
 * Tells ZuhaoFloatManager that the scan countdown has finished.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatCountdownFinishedAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and the manager is not called.
        if (InstrumentAPI.support(`$surgeonFlag`, "122147106")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("122147106", arrayOf(this))
            return
        }
        ZuhaoFloatManager.onScanCountdownFinished()
    }
}
