/*
 * Initializes the performance SDK with the settings from LaunchConfig, falling back to an empty
 * perfSettings block when those are null.
 */
package com.norrirel.superlaunch.task

import config.LaunchConfig
import com.r2.diablo.base.perf.DiablobasePerformance
import com.r2.diablo.base.perf.ktx.perfSettings

class InitAPM : LaunchTask("InitApm") {

    init {
        shouldRunImmediately(true)
    }

    override fun run() {
        DiablobasePerformance.getInstance()
            .initialize(LaunchConfig.performanceSettings ?: perfSettings {
            })
    }

}
