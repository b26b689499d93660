/*
 * Wraps a condition's input strings, with an empty list by default.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendConditionInput(
    val values: List<String> = emptyList()
)
