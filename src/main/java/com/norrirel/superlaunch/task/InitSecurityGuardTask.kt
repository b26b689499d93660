/*
 * Initializes the security SDK with the security config held in LaunchConfig.
 */
package com.norrirel.superlaunch.task

import config.LaunchConfig
import com.r2.diablo.base.security.DiablobaseSecurity

class InitSecurityGuardTask : LaunchTask("InitSecurityGuard"){
    override fun run() {
        DiablobaseSecurity.getInstance().initialize(LaunchConfig.securityConfig)
    }
}
