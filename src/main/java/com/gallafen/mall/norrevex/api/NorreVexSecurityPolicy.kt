/*
 * Security limits: allowed hosts, a string-keyed key map, a 100 MiB (104,857,600-byte) size cap by
 * default and 16 artifacts.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
data class NorreVexSecurityPolicy(
    val allowedHosts: Set<String>,
    val trustedPublicKeys: Map<String, String>,
    val maxComponentBytes: Long = 100L * 1024 * 1024,
    val maxArtifactCount: Int = 16,
)
