/*
 * Asks ZuhaoFloatManager for its float window and refreshes that window's view; it does nothing
 * when there is no window.
 */
package com.gallafen.mall.zuhao.floatwindow

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

internal object ZuhaoFloatRefreshAction : () -> Unit {
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(): Unit {
        // When InstrumentAPI.support accepts the flag for this id, the call goes to the flag's
        // dispatch instead and no refresh happens.
        if (InstrumentAPI.support(`$surgeonFlag`, "-523266489")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-523266489", arrayOf(this))
            return
        }
        val window = ZuhaoFloatManager.getFloatWindow()
        if (window != null) {
            window.refreshFloatView()
        }
    }
}
