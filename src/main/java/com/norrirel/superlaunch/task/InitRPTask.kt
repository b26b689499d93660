/*
 * Initializes RNRPManager at most once per task instance, building its Configuration from the
 * application, the app key, an environment mode mapped from mTopEnv and a business id.
 */
package com.norrirel.superlaunch.task

import config.LaunchConfig
import environment.EnvironmentSettings
import cn.selberix.ieu.rnrp.RNRPManager
import cn.selberix.ieu.rnrp.config.Configuration
import com.r2.diablo.base.DiablobaseApp
import mtopsdk.mtop.domain.EnvModeEnum

class InitRPTask : LaunchTask("InitRP") {

    /**
     * Set only after init returns, so if init throws, it stays false and a later run tries again.
     */
    private var initialized = false

    override fun run() {
        if (initialized) {
            return
        }
        // 1 maps to PREPARE, 2 to TEST, and 0 or any other value to ONLINE, so for example 7 gives
        // ONLINE.
        val connectMode = when (DiablobaseApp.getInstance().options.mTopEnv) {
            0 -> EnvModeEnum.ONLINE.envMode
            1 -> EnvModeEnum.PREPARE.envMode
            2 -> EnvModeEnum.TEST.envMode
            else -> EnvModeEnum.ONLINE.envMode
        }
        val configuration = Configuration.Builder(EnvironmentSettings.getInstance().application)
            .appContext(EnvironmentSettings.getInstance().application)
            .MTopKey(DiablobaseApp.getInstance().options.appKey)
            .envMode(connectMode)
            .BizId(
                LaunchConfig.bizId
                    ?: DiablobaseApp.getInstance().options.appKey
            )
            .build()
        RNRPManager.init(configuration)
        initialized = true
    }
}
