package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

/**
 * 单个动态 SO 组件的远端配置。
 */
@Keep
data class NorreVexComponentConfig(
    val componentId: String,
    val version: String,
    val jniContractVersion: Int,
    val abiVariants: List<NorreVexAbiVariant>,
    val minAppVersionCode: Int = 0,
    val maxAppVersionCode: Int? = null,
    val expireAtMillis: Long? = null,
    val retryCount: Int = 3,
    val downloadTimeoutMillis: Long = 60000L,
    val loadTimeoutMillis: Long = 15000L,
    val preload: Boolean = false,
    val loadAfterPrefetch: Boolean = false,
    val networkPolicy: NorreVexNetworkPolicy = NorreVexNetworkPolicy.ANY,
    val versionPolicy: NorreVexVersionPolicy = NorreVexVersionPolicy.ALLOW_ACTIVE_FALLBACK,
    val probeMode: NorreVexProbeMode = NorreVexProbeMode.NONE
)
