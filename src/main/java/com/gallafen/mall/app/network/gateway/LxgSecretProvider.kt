package com.gallafen.mall.app.network.gateway

import android.content.Context
import android.content.pm.PackageManager

/**
 * The gateway's secrets, read once by OsmssThirdPartyInitTask from the app's manifest meta-data
 * (com.gallafen.lxg.httpdns_secret). Without them InitLxgGateway keeps the MTOP route.
 */
object LxgSecretProvider {
    private const val HTTPDNS_SECRET = "com.gallafen.lxg.httpdns_secret"

    @Volatile
    private var httpdnsSecret: String? = null

    /** True when the secrets were found. */
    fun init(context: Context): Boolean {
        httpdnsSecret = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(HTTPDNS_SECRET)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        return isInitialized()
    }

    fun isInitialized(): Boolean = !httpdnsSecret.isNullOrEmpty()

    fun getHttpdnsSecret(): String? = httpdnsSecret
}
