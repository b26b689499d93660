/*
 * Registers the app monitor, logging any Exception so a failed registration does not escape the
 * task.
 */
package com.norrirel.superlaunch.task

import log.Logger3
import monitor.report.AppMonitorRegistrar

class InitSuperLaunchMonitorTask : LaunchTask("InitSuperLaunchMonitor") {

    override fun run() {
        try {
            AppMonitorRegistrar().register()
        } catch (e: Exception) {
            Logger3.error(e)
        }
    }
}
