/*
 * Serves the upgrade module's fallback and store check from one route lookup. resolve asks
 * StoreRouteResolver for a route from the device brand, the package name and the store app id, and
 * probes installed stores through PackageManager. showFallbackDialog and isAppStoreAvailable both
 * rely on it, and openAppStore turns the route into a view intent. Each return path calls onResult
 * once with its outcome.
 */
package com.gallafen.mall.lifeline

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.gallafen.upgrade.api.fallback.FallbackContext
import com.gallafen.upgrade.api.fallback.FallbackResult
import com.gallafen.upgrade.api.fallback.FallbackScene
import com.gallafen.upgrade.api.fallback.IUpgradeFallbackHandler
import com.gallafen.upgrade.api.fallback.IUpgradeStoreAvailability

/**
 * The upgrade fallback that JymApplication registers: it opens the brand's app store on this
 * app's page (StoreRouteResolver), else the download page in a browser.
 */
class LifelineFallbackHandler : IUpgradeFallbackHandler, IUpgradeStoreAvailability {

    override fun showFallbackDialog(
        activity: Activity,
        scene: FallbackScene,
        context: FallbackContext,
        onResult: (FallbackResult) -> Unit
    ) {
        // A store route always wins over the download page; the route is looked up here and again
        // inside openAppStore.
        if (isAppStoreAvailable(activity)) {
            openAppStore(activity, onResult)
            return
        }
        val url = context.downloadPageUrl
        // With no store and no download url there is nothing to open, so the result is FAILED.
        if (url.isNullOrEmpty()) {
            onResult(FallbackResult.FAILED)
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        onResult(FallbackResult.BROWSER_OPENED)
    }

    /** No minimum supported version is configured in the app. */
    override fun isBelowMinSupportedVersion(currentVersionCode: Int): Boolean = false

    override fun openAppStore(activity: Activity, onResult: (FallbackResult) -> Unit) {
        val route = resolve(activity)
        if (route == null) {
            onResult(FallbackResult.FAILED)
            return
        }
        val request = route.toLaunchRequest()
        // Without a store-specific uri, the generic market details uri for this package is used.
        val uri = request.directUri ?: "market://details?id=${activity.packageName}"
        // setPackage sends the intent only to the chosen store rather than to any market app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(request.marketPackageName)
        if (request.addDefaultCategory) intent.addCategory(Intent.CATEGORY_DEFAULT)
        if (request.useApplicationContext) {
            // Starting from the application context needs NEW_TASK, since that context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.applicationContext.startActivity(intent)
        } else {
            activity.startActivity(intent)
        }
        onResult(FallbackResult.STORE_OPENED)
    }

    override fun isAppStoreAvailable(activity: Activity): Boolean = resolve(activity) != null

    private fun resolve(activity: Activity): StoreRoute? {
        val pm = activity.packageManager
        // The lambda gives a package's installed versionCode, or null when it is not installed, so
        // the resolver can tell which stores are present.
        return StoreRouteResolver.resolveRoute(Build.BRAND, activity.packageName, HUAWEI_APP_ID) { pkg ->
            try {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(pkg, 0).versionCode.toLong()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }

    companion object {
        /** The app's id in the Huawei store; none is configured here. */
        const val HUAWEI_APP_ID = 0
    }
}
