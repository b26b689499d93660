/*
 * Launch task that, when run, registers an UpgradeInterceptor with the interceptor manager.
 */
package com.gallafen.upgrade

import com.norrirel.superlaunch.task.LaunchTask
import interceptor.InterceptorManager

class InitUpgradeTask : LaunchTask(
    "InitUpgrade"
) {
    override fun run() {
        InterceptorManager.addInterceptor(UpgradeInterceptor())
    }
}
