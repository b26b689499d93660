/*
 * Finds the current process name, on API 28 and later from Application.getProcessName and earlier
 * by matching this pid among running app processes, then derives a file-safe name and a
 * main-process check from it.
 */
package com.gallafen.mall.norrevex

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.r2.diablo.oneprivacy.PrivacyApiDelegate

internal object ProcessNameResolver {
    fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        // The running-process list is fetched by method name through a delegate and cast; a null
        // list or no pid match yields null.
        @Suppress("UNCHECKED_CAST")
        val processes = PrivacyApiDelegate.delegate(manager, "getRunningAppProcesses", *arrayOf<Any?>())
            as List<ActivityManager.RunningAppProcessInfo>?
        return processes
            ?.firstOrNull { it.pid == Process.myPid() }
            ?.processName
    }

    fun getSafeProcessName(context: Context): String {
        // Each character other than letters, digits, dot, underscore or dash becomes '_', e.g.
        // "com.app:push" becomes "com.app_push"; with no usable name, pid_<pid> is returned.
        val safeName = getProcessName(context)?.replace(Regex("[^A-Za-z0-9._-]"), "_")
        if (!safeName.isNullOrBlank()) {
            return safeName
        }
        return "pid_${Process.myPid()}"
    }

    fun isMainProcess(context: Context): Boolean {
        // True only when the name equals the package name exactly; a null name gives false.
        return getProcessName(context) == context.packageName
    }
}
