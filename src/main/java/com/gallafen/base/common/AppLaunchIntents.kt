/*
 * Builds an Intent that launches this application's own package and adds FLAG_ACTIVITY_NEW_TASK so
 * it can be started from the application context; any failure gives null.
 */
package com.gallafen.base.common

import android.content.Intent
import AppLog.Logger3
import app.GlobalContext
import com.r2.diablo.oneprivacy.PrivacyApiDelegate

/**
 * 用于启动应用的Intent
 */
object AppLaunchIntents {

    /**
     * 获取应用启动Intent
     */
    fun getLaunchIntent(): Intent? {
        return try {
            val context = GlobalContext.getInstance().application
            // The lookup is made by method name through PrivacyApiDelegate. If nothing comes back,
            // the cast throws and the catch returns null.
            val intent = PrivacyApiDelegate.delegate(
                context.packageManager,
                "getLaunchIntentForPackage",
                *arrayOf(context.packageName)
            ) as Intent
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } catch (e: Exception) {
            Logger3.warn(e)
            null
        }
    }

}
