/*
 * Launch settings built from a StoreRoute, with an optional direct URI.
 */
package com.gallafen.mall.lifeline

data class StoreLaunchRequest(
    val directUri: String?,
    val marketPackageName: String,
    val addDefaultCategory: Boolean,
    val useApplicationContext: Boolean
)
