/*
 * Immutable loading options; defaults are a fixed message, cancelable, a 180 ms show delay and a
 * 60,000 ms visibility cap.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexLoadingOptions(
    val message: String = "组件加载中…",
    val cancelable: Boolean = true,
    val showDelayMillis: Long = 180,
    val maxVisibleMillis: Long = 60_000,
)
