/*
 * Holds one partner entry with a name, an image URL and a jump URL, each nullable and defaulting
 * to null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class Partner(
    var name: String? = null,
    var imgUrl: String? = null,
    var jumpUrl: String? = null,
)
