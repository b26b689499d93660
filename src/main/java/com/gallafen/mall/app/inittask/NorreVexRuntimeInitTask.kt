/*
 * Initializes the NorreVex runtime with the application context and the configured security
 * policy, logging a fallback instead when no service is installed.
 */
package com.gallafen.mall.app.inittask

import app.norrevex.NorreVexConfigs
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.norrevex.api.INorreVexService
import com.r2.diablo.base.DiablobaseApp

/**
 * 动态库运行时初始化任务
 */
class NorreVexRuntimeInitTask : LaunchTask("InitNorreVexRuntime") {

    override fun run() {
        val service = INorreVexService.getService()
        // Without an installed service the task ends after a fallback log and no exception.
        if (service == null) {
            StartupLogger.logFallback("InitNorreVexRuntime", "service_not_installed")
            return
        }

        // Unlike the prefetch task, this runs with no main-process check.
        service.initialize(
            DiablobaseApp.getInstance().applicationContext,
            NorreVexConfigs.securityPolicy
        )
        StartupLogger.logStep("InitNorreVexRuntime", "runtime_initialized")
    }
}
