/*
 * This is the common contract that each launcher-specific badge strategy here implements to show a
 * count.
 */
package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context

interface BadgeProcess {
    @Throws(ShortcutBadgeException::class)
    fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?)
}
