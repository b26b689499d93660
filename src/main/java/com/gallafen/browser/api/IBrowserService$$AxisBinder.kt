/*
 * Supplies IBrowserService through an AxisProvider; buildAxisPoint ignores its class argument and
 * returns a new BrowserService on each call.
 */
package com.gallafen.browser.api

import com.gallafen.browser.BrowserService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IBrowserService$$AxisBinder` : AxisProvider<IBrowserService> {

    override fun buildAxisPoint(iBrowserService: Class<IBrowserService>?): IBrowserService {
        return BrowserService()
    }

    override fun getAxisPointName() = "com.gallafen.browser.BrowserService"
}
