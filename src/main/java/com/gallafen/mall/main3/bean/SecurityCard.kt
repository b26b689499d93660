/*
 * Pairs a nullable jump URL with a nullable list of SecurityItem entries, both defaulting to null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class SecurityCard(
    var jumpUrl: String? = null,
    var securityCardInfo: List<SecurityItem>? = null
)
