/*
 * Launch task named InitNotify that asks the notification service to check notification permission
 * against the app's current activity.
 */
package com.gallafen.notificaiton

import androidx.fragment.app.FragmentActivity
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

class InitNotifyTask : LaunchTask("InitNotify") {

    override fun run() {
        // The task does nothing if no service is registered; an activity that is not a
        // FragmentActivity is passed as null.
        ServiceLocator.getService(INotificationService::class.java)?.let {
            it.checkNotifyIsEnable(
                GundamxFramework.getInstance().environment.currentActivity as? FragmentActivity
            )
        }
    }
}
