/*
 * Picks an app store route for a device brand and keeps it only when the supplied callback reports
 * an installed version for that store's package. resolveRoute normalises the brand and matches it
 * against fixed brand groups. Brands with a single store build one StoreRoute and drop it if that
 * store is missing. The oneplus, oppo and realme group instead goes to findInstalledMarketRoute,
 * which walks an ordered list of packages.
 */
package com.gallafen.mall.lifeline

import java.util.Locale

internal object StoreRouteResolver {

    /**
     * 根据设备品牌选择对应的应用商店路由。
     *
     * 华为、nova 使用 com.huawei.appmarket，查询参数为 appId=C{huaweiAppId}。
     * OPPO、一加、realme 依次查找已安装的 com.heytap.market、com.oppo.market。
     * 小米、Redmi、黑鲨使用 com.xiaomi.market，并采用 EVALUATE_COMPATIBLE 方式启动。
     * vivo 使用 com.bbk.appstore，荣耀使用 com.hihonor.appmarket。
     * 商店未安装或品牌不在上述范围内时返回 null。
     */
    fun resolveRoute(
        brand: String?,
        appPackageName: String,
        huaweiAppId: Int,
        installedVersion: (String) -> Long?
    ): StoreRoute? {
        // Trimming and lowercasing with Locale.US let " Xiaomi " match "xiaomi"; a null brand
        // becomes empty, falls through to else and yields null.
        return when (brand?.trim()?.lowercase(Locale.US).orEmpty()) {
            "xiaomi", "redmi", "blackshark" -> StoreRoute(
                marketPackageName = "com.xiaomi.market",
                uriAuthority = "details",
                queryKey = "id",
                queryValue = appPackageName,
                launchStrategy = StoreLaunchStrategy.EVALUATE_COMPATIBLE
            ).takeIf { installedVersion(it.marketPackageName) != null }
            "huawei", "nova" -> StoreRoute(
                marketPackageName = "com.huawei.appmarket",
                uriAuthority = "com.huawei.appmarket.applink",
                queryKey = "appId",
                queryValue = "C$huaweiAppId"
            ).takeIf { installedVersion(it.marketPackageName) != null }
            "vivo" -> StoreRoute(
                marketPackageName = "com.bbk.appstore",
                uriAuthority = "details",
                queryKey = "id",
                queryValue = appPackageName
            ).takeIf { installedVersion(it.marketPackageName) != null }
            "honor" -> StoreRoute(
                marketPackageName = "com.hihonor.appmarket",
                uriAuthority = "app_details",
                queryKey = "id",
                queryValue = appPackageName
            ).takeIf { installedVersion(it.marketPackageName) != null }
            "oneplus", "oppo", "realme" -> findInstalledMarketRoute(
                marketPackages = COLOR_OS_MARKET_PACKAGE_NAMES,
                appPackageName = appPackageName,
                installedVersion = installedVersion
            )
            else -> null
        }
    }

    /**
     * Returns a route for the first package, in list order, that reports an installed version, or
     * null if none do; the route keeps the default STANDARD strategy.
     */
    private fun findInstalledMarketRoute(
        marketPackages: List<String>,
        appPackageName: String,
        installedVersion: (String) -> Long?
    ): StoreRoute? {
        val marketPackageName = marketPackages.firstOrNull { installedVersion(it) != null }
            ?: return null
        return StoreRoute(
            marketPackageName = marketPackageName,
            uriAuthority = "details",
            queryKey = "id",
            queryValue = appPackageName
        )
    }

    /**
     * Order matters: com.heytap.market is tried before com.oppo.market, so a device with both gets
     * the first.
     */
    private val COLOR_OS_MARKET_PACKAGE_NAMES =
        listOf("com.heytap.market", "com.oppo.market")
}
