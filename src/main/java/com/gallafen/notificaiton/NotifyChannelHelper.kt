/*
 * Makes sure the app's notification channel exists on Android O and later, creating it with
 * default importance, lights and badge when it is missing.
 */
package com.gallafen.notificaiton

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.GlobalContext

object NotifyChannelHelper {
    fun ensureNotifyChannel(notificationManager: NotificationManager?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null manager skips creation. An existing channel is left as it is, so settings the
            // user changed on it are not overwritten.
            if (notificationManager?.getNotificationChannel("com.gallafen.gcmall.N1") == null) {
                // The channel is named after the application's label, loaded through the package
                // manager.
                notificationManager?.let {
                    //创建消息通道
                    val notifyChannel = NotificationChannel(
                        "com.gallafen.gcmall.N1",
                        GlobalContext.getInstance().application.applicationInfo.loadLabel(
                            GlobalContext.getInstance().application.packageManager
                        ),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )

                    notifyChannel.enableLights(true)
                    notifyChannel.setShowBadge(true)

                    it.createNotificationChannel(notifyChannel)
                }

            }
        }
    }
}
