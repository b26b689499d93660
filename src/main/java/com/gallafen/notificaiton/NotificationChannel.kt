/*
 * Creates the app's notification channel on Android 8.0 and later, using the fixed id and the
 * application's label as the channel name, unless a channel with that id already exists.
 */
package com.gallafen.notificaiton

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import appcontext.AppContextHolder

fun ensureChannel(notificationManager: NotificationManager?) {
    // Older versions have no channel API, so nothing happens there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = notificationManager?.getNotificationChannel("com.gallafen.gcmall.N1")
        // Returning here keeps an existing channel's settings unchanged.
        if(channel != null){
            return
        }
        if (notificationManager != null) {
            val channel = NotificationChannel(
                "com.gallafen.gcmall.N1",
                AppContextHolder.getInstance().getApplication().applicationInfo
                    .loadLabel(AppContextHolder.getInstance().getApplication().packageManager),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableLights(true)
            channel.setShowBadge(true)
            notificationManager?.createNotificationChannel(channel)
        }

    }
}
