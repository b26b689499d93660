/*
 * Keeps one download-progress notification for the app. Setup in init gets the system
 * NotificationManager, then builds a shared builder, creating a silent low-importance channel on
 * Android O and later, then resolves the app icon. Each showProgress call reuses that builder and
 * a fixed id, so every update replaces the previous notification rather than adding one. cancel
 * removes it by the same id.
 */
package com.gallafen.upgrade

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.GlobalContext
import log.Logger

object UpgradeNotifier {

    /**
     * One fixed id ties every update and the cancel call to the same notification.
     */
    private var notificationId: Int = 1988
    private var builder: NotificationCompat.Builder? = null
    private var contentIntent: PendingIntent? = null
    private var deleteIntent: PendingIntent? = null
    private var iconResId: Int = 0
    private val notificationManager: NotificationManager

    init {
        notificationManager = GlobalContext.instance.application
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Must follow the manager assignment, since channel creation in createBuilder uses
        // notificationManager.
        builder = createBuilder()
        iconResId = getAppIconId()
    }

    private fun createBuilder(): NotificationCompat.Builder? {
        return GlobalContext.instance.application.run {
            // The channel id is derived from the package name, so it differs per app.
            val CHANNEL_ID = "$packageName.N10"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Low importance with sound, lights and vibration off keeps repeated progress
                // updates from alerting the user.
                val notificationChannel = NotificationChannel(CHANNEL_ID, "下载通知", NotificationManager.IMPORTANCE_LOW)
                notificationChannel.setSound(null, null)
                notificationChannel.enableLights(false)
                notificationChannel.enableVibration(false)
                notificationManager.createNotificationChannel(notificationChannel)
                NotificationCompat.Builder(this, CHANNEL_ID)
            } else {
                NotificationCompat.Builder(this)
            }
        }
    }

    /**
     * 获取应用程序的图标ID，如果出错则使用默认图标
     * @return 应用图标的资源ID，或默认图标资源ID
     */
    private fun getAppIconId(): Int {
        // The returns inside run leave the method directly; if the lookup throws, a drawable named
        // ic_launcher is looked up, and getIdentifier gives 0 when none exists.
        return GlobalContext.instance.application.run {
            try {
                // 尝试获取应用图标
                return packageManager.getApplicationInfo(packageName, 0).icon
            } catch (e: Exception) {
                Logger.warn(e)
                // 如果获取失败，返回一个预定义的默认图标
                return resources.getIdentifier("ic_launcher", "drawable", packageName)
            }
        }
    }

    /**
     * Progress is on a 0–100 scale, e.g. 42 puts the bar at 42 of 100 and shows "42%" as content
     * info.
     */
    private fun updateNotification(icon :Int,contentText: String, progress: Int) {
        builder?.let {
            it.setAutoCancel(true)
                    .setContentTitle(contentText)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(contentText)
                    .setSound(null)
                    .setContentIntent(null)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deleteIntent)
                    .setProgress(100, progress, false)
                    .setContentInfo("${progress}%")
            // Errors from notify are swallowed, so a failed update never reaches the caller.
            try {
                notificationManager.notify(notificationId, it.build())
            } catch (e: Exception) {
            }
        }

    }

    fun cancel() {
        // Nothing is cancelled when no builder was created.
        builder ?: return
        notificationManager.cancel(notificationId);
    }

    /**
     * The title is used as both the notification title and its ticker text.
     */
    fun showProgress(progress: Int, title: String) {
        updateNotification(iconResId, title, progress)
    }
}
