package com.gallafen.base.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.core.app.NotificationManagerCompat

/**
 * Network, notification, process and context checks.
 */
object CommonUtil {

    /** "mobile", "wifi" or "unknown", as [NetworkUtils.getNetworkType] gives it. */
    @JvmStatic
    fun getNetworkType(context: Context?): String = NetworkUtils.getNetworkType(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetworkUtils.isNetworkConnected(context)

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** True when this process carries the package's own name (no ":suffix"). */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val name = am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
            ?: return true
        return name == context.packageName
    }

    /** A context is usable unless it is null or an activity that is finishing or destroyed. */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        if (context == null) return false
        if (context is Activity) {
            return !context.isFinishing && !context.isDestroyed
        }
        return true
    }
}
