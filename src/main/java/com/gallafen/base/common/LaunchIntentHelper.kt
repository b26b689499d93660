/*
 * Builds this app's own launch intent through the privacy delegate and adds the new-task flag; any
 * failure, including a null result that fails the cast, is logged and gives null.
 */
package com.gallafen.base.common

import android.content.Context
import android.content.Intent
import appcontext.AppContextProvider
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import logging.Logger2

object LaunchIntentHelper {
    fun getLaunchIntent(): Intent? {
        return try {
            val context: Context = AppContextProvider.getInstance().application
            (PrivacyApiDelegate.delegate(
                context.packageManager, "getLaunchIntentForPackage", *arrayOf(context.packageName)
            ) as Intent).apply {
                // Starting an activity from the application context, which has no task, needs this
                // flag.
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } catch (e: Exception) {
            Logger2.error(e)
            null
        }
    }
}
