/*
 * Immutable icon, text and URL triple; every field defaults to null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
data class BottomExtInfo @JvmOverloads constructor(
        val icon: String? = null,
        val text: String? = null,
        val url: String? = null
)
