/*
 * Prepares cookie handling: on Android P and above, in a sub-process only, it gives WebView a data
 * directory suffix equal to the package name, then initializes CookieUtil with the application.
 */
package com.norrirel.superlaunch.task

import android.annotation.TargetApi
import android.os.Build
import android.webkit.WebView
import app.AppInfo
import cookie.CookieUtil
import log.Logger3
import process.ProcessManager
import com.r2.diablo.base.DiablobaseApp

class InitCookieManagerTask : LaunchTask("InitCookieManager") {
    @TargetApi(Build.VERSION_CODES.P)
    private fun setWebViewDataDirectorySuffix() {
        // Any Throwable is only logged, so cookie setup still runs; the suffix has to be set
        // before WebView is first used in the process, which is why this step comes first.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (ProcessManager.getInstance().isSubProcess) {
                    WebView.setDataDirectorySuffix(AppInfo.packageName)
                }
            }
        } catch (t: Throwable) {
            Logger3.error(t)
        }
    }

    override fun run() {
        setWebViewDataDirectorySuffix()
        CookieUtil.initialize(DiablobaseApp.getInstance().application)
    }
}
