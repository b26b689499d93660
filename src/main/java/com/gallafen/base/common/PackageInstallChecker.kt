/*
 * Reports whether a package is installed by requesting its PackageInfo. Any Throwable, including
 * the not-found exception, gives false.
 */
package com.gallafen.base.common

import android.content.Context

object PackageInstallChecker {

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo != null
        } catch (throwable: Throwable) {
            //Package not found
            throwable.printStackTrace()
            false
        }
    }

}
