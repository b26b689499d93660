/*
 * Initializes LxgSecretProvider with the application context and records the outcome through
 * StartupLogger, tagging the start with the stage value before_privacy.
 */
package com.gallafen.mall.app.inittask

import android.content.Context
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.app.network.gateway.LxgSecretProvider
import com.r2.diablo.base.DiablobaseApp

/**
 * osmss3rd 初始化任务。
 */
class OsmssThirdPartyInitTask : LaunchTask("InitOsmss3rd") {

    override fun run() {
        val handle: Long = StartupLogger.logStart(
            "InitOsmss3rd",
            "stage=before_privacy"
        )
        val application: Context = DiablobaseApp.getInstance().applicationContext
        // The Boolean only chooses between success and failure in the end log; a false result does
        // not throw, and LxgGatewayInitTask checks isInitialized itself.
        val initSuccess: Boolean = LxgSecretProvider.init(application)
        StartupLogger.logEnd(
            "InitOsmss3rd",
            handle,
            "result=${if (initSuccess) "success" else "failure"}"
        )
    }
}
