/*
 * In the main process only, hands all NorreVex component configs to the service's prefetch and
 * logs how many of them are marked preload.
 */
package com.gallafen.mall.app.inittask

import app.norrevex.NorreVexConfigs
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.norrevex.api.INorreVexService
import process.ProcessManager

/**
 * 动态库预下载任务
 *
 * 对 NorreVexConfigs 中的组件配置发起预取，并记录 preload=true 的组件数量。
 */
class NorreVexPrefetchTask : LaunchTask("InitNorreVexPrefetch") {

    override fun run() {
        // Other processes return without any log entry.
        if (!ProcessManager.getInstance().isMainProcess()) return

        val service = INorreVexService.getService()
        if (service == null) {
            StartupLogger.logFallback("InitNorreVexPrefetch", "service_not_installed")
            return
        }

        service.prefetch(NorreVexConfigs.componentConfigs)
        // Prefetch receives the full list, but the logged count covers only preload entries: for 5
        // configs with 2 marked preload, the log reads count=2.
        val preloadCount = NorreVexConfigs.componentConfigs.count { it.preload }

        StartupLogger.logStep("InitNorreVexPrefetch", "prefetch_submitted count=$preloadCount")
    }
}
