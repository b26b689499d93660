/*
 * Holds a min and max pair as strings, both empty by default.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendConditionRange(
    val min: String = "",
    val max: String = ""
)
