/*
 * Launch task that hands an upgrade check to a background executor. The check asks the registered
 * upgrade service to check against the framework's current activity.
 */
package com.gallafen.upgrade

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import executor.ThreadUtils

class CheckUpgradeTask : LaunchTask(
    "InitCheckUpgrade"
) {

    override fun run() {
        ThreadUtils.execute { checkUpgrade() }
    }

    private fun checkUpgrade() {
        val service =
            ServiceLocator.getService(IUpgradeService::class.java)
        // Nothing happens when no upgrade service is registered.
        service?.checkUpgrade(
            GundamxFramework.getInstance()
                .environment
                .currentActivity,
            null,
            false
        )
    }
}
