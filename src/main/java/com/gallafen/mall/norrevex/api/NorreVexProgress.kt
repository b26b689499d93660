/*
 * Snapshot of one component's phase and percent; both byte counts default to 0 when not given.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexProgress(
    val componentId: String,
    val phase: NorreVexPhase,
    val percent: Int,
    val downloadedBytes: Long = 0,
    val totalBytes: Long = 0,
)
