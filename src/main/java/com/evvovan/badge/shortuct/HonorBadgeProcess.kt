/*
 * Sends the badge count to a launcher settings provider through its change_badge method. It uses
 * the Honor authority when that provider reports a MIME type, otherwise the Huawei one, otherwise
 * none. It then resolves the launch activity class and sends package, class and count in a Bundle.
 */
package com.evvovan.badge.shortuct

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.r2.diablo.oneprivacy.PrivacyApiDelegate

internal class HonorBadgeProcess : BadgeProcess {
    @Throws(ShortcutBadgeException::class)
    override fun applyBadge(context: Context, badgeNum: Int, extraNotification: Notification?) {
        // A null or empty getType result marks a provider as absent. These probes run outside the
        // try, so their errors are not wrapped.
        var intentUri: Uri? = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
        if (TextUtils.isEmpty(intentUri?.let { context.contentResolver.getType(it) })) {
            intentUri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            if (TextUtils.isEmpty(context.contentResolver.getType(intentUri))) {
                intentUri = null;
            }
        }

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
                putString("package", context.packageName);
                // A null class name becomes the text "null" here.
                putString("class", launcherClassName.toString());
                putInt("badgenumber", badgeNum);
            }
            // If neither provider was found, the method returns without doing anything and without
            // an error.
            intentUri?.let {
                context.contentResolver
                    .call(it, "change_badge", null, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw ShortcutBadgeException(e)
        }
    }
}
