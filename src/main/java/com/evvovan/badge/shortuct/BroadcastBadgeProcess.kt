/*
 * Announces the badge count with a broadcast that carries the package name, its launch activity
 * class name and the number. The class name is looked up before the intent is built, and failures
 * to send the broadcast are rethrown as ShortcutBadgeException.
 */
package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context
import android.content.Intent
import com.r2.diablo.oneprivacy.PrivacyApiDelegate

internal class BroadcastBadgeProcess : BadgeProcess {
    @Throws(ShortcutBadgeException::class)
    override fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?) {
        // The result of PrivacyApiDelegate.delegate is cast to Intent?. With no launch intent or
        // no component, the className extra is null. This lookup runs outside the try, so its
        // exceptions are not wrapped.
        val launcherClassName =
            PrivacyApiDelegate.delegate(
                context.packageManager,
                "getLaunchIntentForPackage",
                context.packageName
            ).let {
                (it as Intent?)?.component?.className
            }

        try {
            val intent = Intent().apply {
                action = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
                putExtra("packageName", context.packageName)
                putExtra("className", launcherClassName)
                putExtra("notificationNum", badgeNum)
                addFlags(134217728)
            }
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            throw ShortcutBadgeException(e)
        }
    }

    companion object {
    }
}
