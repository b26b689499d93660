/*
 * Checks app installation for callers that may pass null, rejecting missing input before asking
 * PackageUtils.
 */
package com.gallafen.base.common

import android.content.Context

/**
 * Whether an app is installed, for the web bridges.
 */
object GoodsListRouter {
    @JvmStatic
    fun isInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return PackageUtils.isPackageInstalled(context, packageName)
    }

    /**
     * Same check under another name.
     */
    @JvmStatic
    fun isAppInstall(context: Context?, packageName: String?): Boolean = isInstalled(context, packageName)
}
