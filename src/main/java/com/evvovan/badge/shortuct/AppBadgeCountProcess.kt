package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Bundle

@Suppress("unused")
internal class AppBadgeCountProcess
    : BadgeProcess {
    /**
     * 更新角标
     *
     * @param context         Context
     * @param badgeNum        角标数值
     * @param extraNotification 扩展 Notification
     */
    @Throws(ShortcutBadgeException::class)
    override fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?) {
        val bundle = Bundle().apply {
            // The count is passed unchanged, and extraNotification is ignored.
            putInt("app_badge_count", badgeNum)
        }

        try {
            context.contentResolver.call(
                Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount",
                null,
                bundle
            )
        } catch (e: Exception) {
            throw ShortcutBadgeException(e)
        }
    }

    companion object {
    }
}
