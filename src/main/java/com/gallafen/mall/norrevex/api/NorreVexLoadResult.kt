/*
 * Describes a component load outcome: either success, with version, ABI and cache details, or
 * failure with a NorreVexError.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
sealed class NorreVexLoadResult {
    /**
     * Holds both the requested and the loaded version. updatePending is false unless a value is
     * passed.
     */
    data class Success(
        val componentId: String,
        val requestedVersion: String,
        val loadedVersion: String,
        val abi: NorreVexAbi,
        val cacheHit: Boolean,
        val updatePending: Boolean = false
    ) : NorreVexLoadResult()

    data class Failure(val error: NorreVexError) : NorreVexLoadResult()
}
