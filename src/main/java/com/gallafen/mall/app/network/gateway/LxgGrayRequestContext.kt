package com.gallafen.mall.app.network.gateway

/**
 * What the route-config request says about this install: app key, version and device utdid.
 */
data class LxgGrayRequestContext(
    val appKey: String,
    val appVersion: String,
    val versionCode: Int,
    val utdid: String
)
