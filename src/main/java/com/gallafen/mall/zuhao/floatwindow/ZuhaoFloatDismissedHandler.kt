/*
 * Logs that the float was dismissed. If ZuhaoFloatManager still returns a float window, it
 * switches the manager back to scanning and commits a click event.
 */
package com.gallafen.mall.zuhao.floatwindow

import AppLog.Logger3
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.stat.BizLogBuilder

internal object ZuhaoFloatDismissedHandler : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When the instrumentation flag is supported, the call goes to its dispatch instead,
        // skipping both the log and the state change.
        if (InstrumentAPI.support(`$surgeonFlag`, "-22109803")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-22109803", arrayOf(this))
            return
        }
        Logger3.log("zuhao ZuhaoFloatManager float dismissed")
        if (ZuhaoFloatManager.getFloatWindow() != null) {
            ZuhaoFloatManager.setScanning()
            BizLogBuilder.createClick().setPageCode("launcher_popup", "number_up_off_button", "0").commit2()
        }
    }
}
