package com.norrirel.superlaunch.task

import cn.brivovia.aegissdk.AegisClientSDKManager
import com.r2.diablo.base.DiablobaseApp
import config.LaunchConfig
import environment.EnvironmentSettings

/** Sets the Aegis security client up with the app's security guard key and the launch's static key. */
class InitAegisTask : LaunchTask("InitAegis") {
    override fun run() {
        val options = DiablobaseApp.getInstance().options
        AegisClientSDKManager.getInstance().init(EnvironmentSettings.getInstance().application,
            options.appKey, LaunchConfig.securityConfig?.staticKey, options.appName)
    }
}
