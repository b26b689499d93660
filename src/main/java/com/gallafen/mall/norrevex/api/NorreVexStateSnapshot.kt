/*
 * Only componentId and state are required; updatedAtMillis defaults to construction time, so
 * copy() keeps the earlier timestamp.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
public data class NorreVexStateSnapshot(
    val componentId: String,
    val state: NorreVexState,
    val requestedVersion: String? = null,
    val activeVersion: String? = null,
    val abi: NorreVexAbi? = null,
    val errorCode: NorreVexErrorCode? = null,
    val updatedAtMillis: Long = System.currentTimeMillis(),
)
