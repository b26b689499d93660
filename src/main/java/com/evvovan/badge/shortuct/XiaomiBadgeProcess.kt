/*
 * Puts the count on a supplied Notification. It sets number, then reflectively calls
 * setMessageCount on the object held in that notification's extraNotification field.
 */
package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context

internal class XiaomiBadgeProcess :
    BadgeProcess {
    @Throws(ShortcutBadgeException::class)
    override fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?) {
        // Without a notification, nothing happens. number is set before the reflection, so it
        // stays set even if the reflection fails. A missing field or method is rethrown as
        // ShortcutBadgeException.
        extraNotification?.let {
            try {
                it.number = badgeNum
                val field = it.javaClass.getDeclaredField("extraNotification")
                val extraNotificationObj = field.get(it)
                val method = extraNotificationObj.javaClass.getDeclaredMethod(
                    "setMessageCount",
                    Int::class.javaPrimitiveType
                )
                method.invoke(extraNotificationObj, badgeNum)
            } catch (e: Exception) {
                throw ShortcutBadgeException(e)
            }
        }
    }

    companion object {
    }
}
