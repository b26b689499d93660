/*
 * Bundles an error code, message and retry flag; retryable defaults to false.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexError(
    val code: NorreVexErrorCode,
    val message: String,
    val retryable: Boolean = false
)
