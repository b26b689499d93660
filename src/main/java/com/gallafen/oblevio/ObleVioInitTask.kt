/*
 * Runs once per task instance, fetching IObleVioService through AxisManager and calling initialize
 * only when a service is returned.
 */
package com.gallafen.oblevio

import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.oblevio.api.IObleVioService
import com.r2.diablo.arch.componnent.axis.AxisManager

/**
 * PowerPage初始化Task
 */
class ObleVioInitTask : NamedTask("InitObleVio") {

    private var initialized = false

    override fun run() {
        if (!initialized) {
            // Set before the call, so later runs skip even if initialize throws.
            initialized = true
            AxisManager.getAxis(IObleVioService::class.java)?.initialize()
        }
    }

    companion object
}
