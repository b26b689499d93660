/*
 * Holds one page of favorites; hasNext and list are nullable, defaulting to false and null.
 */
package com.gallafen.mall.favorite.model

import androidx.annotation.Keep

@Keep
data class FavListResult<T>(
    var hasNext: Boolean? = false,
    var list: List<T>? = null
)
