/*
 * Launch task that refreshes gateway routing. It resets GatewayConfigHolder, blocks on the
 * client's fetch and stores the result back in the holder. If the fetch throws, the config the
 * holder has after the reset is written back unchanged. The start, any error and the end are
 * logged with the resulting mode.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.app.network.gateway.GatewayConfigHolder
import com.gallafen.mall.app.network.gateway.LxgRouteConfigClient
import kotlinx.coroutines.runBlocking

class FetchLxgRouteConfig : LaunchTask("FetchLxgRouteConfig") {

    companion object {
        /**
         * Created on the first run and then shared by every instance of the task.
         */
        private val client by lazy {
            LxgRouteConfigClient.createDefault()
        }
    }

    override fun run() {
        val startAt = StartupLogger.logStart(
            task = "FetchLxgRouteConfig",
            context = "stage=main_app_launch prerequisiteStage=before_privacy_completed"
        )
        GatewayConfigHolder.reset()
        val result = try {
            // runBlocking holds the calling launch thread until the fetch completes or throws.
            runBlocking { client.fetch() }
        } catch (e: Exception) {
            // keep the current (MTOP) routing config when fetching fails
            StartupLogger.logError("FetchLxgRouteConfig", "fetch_exception keepMode=MTOP", e)
            GatewayConfigHolder.config
        }
        GatewayConfigHolder.config = result
        StartupLogger.logEnd(
            task = "FetchLxgRouteConfig",
            startAt = startAt,
            context = "mode=${result.mode} configVersion=${result.configVersion.orEmpty()}"
        )
    }
}
