package com.gallafen.mall.app.network.gateway

import android.content.Context
import android.content.pm.PackageManager

/**
 * The gateway's secrets, read once by OsmssThirdPartyInitTask from the app's manifest meta-data
 * (com.gallafen.lxg.httpdns_secret, com.gallafen.lxg.migration_secret). Without them
 * InitLxgGateway keeps the MTOP route and the route config is not fetched.
 */
object LxgSecretProvider {
    private const val HTTPDNS_SECRET = "com.gallafen.lxg.httpdns_secret"
    private const val MIGRATION_SECRET = "com.gallafen.lxg.migration_secret"

    @Volatile
    private var httpdnsSecret: String? = null

    @Volatile
    private var migrationSignSecret: String? = null

    /** True when the httpdns secret was found. */
    fun init(context: Context): Boolean {
        val metaData = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        httpdnsSecret = metaData?.getString(HTTPDNS_SECRET)
        migrationSignSecret = metaData?.getString(MIGRATION_SECRET)
        return isInitialized()
    }

    fun isInitialized(): Boolean = !httpdnsSecret.isNullOrEmpty()

    fun getHttpdnsSecret(): String? = httpdnsSecret

    fun getMigrationSignSecret(): String? = migrationSignSecret
}
