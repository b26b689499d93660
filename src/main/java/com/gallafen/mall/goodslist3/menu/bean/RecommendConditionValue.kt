/*
 * Pairs a value id with a name, both defaulting to empty strings.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendConditionValue(
    val valueId: String = "",
    val name: String = ""
)
