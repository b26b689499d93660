/*
 * Sends the badge count straight to the Huawei launcher settings provider through its change_badge
 * method, with package, launch class and count in a Bundle. Unlike HonorBadgeProcess, it does not
 * first check that the provider exists, so a missing provider shows up as ShortcutBadgeException.
 */
package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.r2.diablo.oneprivacy.PrivacyApiDelegate

internal class HuaweiBadgeProcess : BadgeProcess {
    @Throws(ShortcutBadgeException::class)
    override fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?) {
        val launcherClassName =
            PrivacyApiDelegate.delegate(
                context.packageManager,
                "getLaunchIntentForPackage",
                context.packageName
            ).let {
                (it as Intent?)?.component?.className
            }

        try {
            val bundle = Bundle().apply {
                putString("package", context.packageName)
                // Kotlin's toString on a null class name yields the text "null", which the
                // provider then receives.
                putString("class", launcherClassName.toString())
                putInt("badgenumber", badgeNum)
            }
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null,
                bundle
            )
        } catch (e: Exception) {
            throw ShortcutBadgeException(e)
        }
    }

    companion object {
    }
}
