/*
 * Maps a StoreRoute to a StoreLaunchRequest by its launch strategy; only EVALUATE_COMPATIBLE
 * builds a direct URI.
 */
package com.gallafen.mall.lifeline

internal fun StoreRoute.toLaunchRequest(): StoreLaunchRequest {
    return when (launchStrategy) {
        StoreLaunchStrategy.EVALUATE_COMPATIBLE -> StoreLaunchRequest(
            directUri = "market://$uriAuthority?$queryKey=$queryValue",
            marketPackageName = marketPackageName,
            addDefaultCategory = false,
            useApplicationContext = true
        )

        // With STANDARD the URI stays null, so the route's authority and query fields go unused
        // here.
        StoreLaunchStrategy.STANDARD -> StoreLaunchRequest(
            directUri = null,
            marketPackageName = marketPackageName,
            addDefaultCategory = true,
            useApplicationContext = false
        )
    }
}
