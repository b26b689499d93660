/*
 * Describes one file by name, URL, size, SHA-256 and signature strings, key id and loadOrder.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexArtifact(
    val fileName: String,
    val url: String,
    val size: Long,
    val sha256: String,
    val signature: String,
    val publicKeyId: String,
    val loadOrder: Int
)
