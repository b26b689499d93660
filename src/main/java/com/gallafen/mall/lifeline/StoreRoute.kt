package com.gallafen.mall.lifeline

/**
 * launchStrategy defaults to STANDARD; only the Xiaomi-family route overrides it.
 */
data class StoreRoute(
    val marketPackageName: String,
    val uriAuthority: String,
    val queryKey: String,
    val queryValue: String,
    val launchStrategy: StoreLaunchStrategy = StoreLaunchStrategy.STANDARD
)
