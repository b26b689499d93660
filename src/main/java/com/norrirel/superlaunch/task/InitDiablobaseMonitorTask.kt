/*
 * Initializes the monitor SDK, logging any Exception instead of letting it escape the task.
 */
package com.norrirel.superlaunch.task

import log.Logger3
import com.r2.diablo.base.monitor.DiablobaseMonitor

class InitDiablobaseMonitorTask : LaunchTask("InitDiablobaseMonitor") {
    
    override fun run() {
        try {
            DiablobaseMonitor.getInstance().initialize()
        } catch (e: Exception) {
            Logger3.error(e)
        }
    }
}
