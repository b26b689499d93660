/*
 * Pairs a list of ancestor entries with a list of leaf values, both empty by default.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class RecommendConditionPath(
    val ancestors: List<RecommendConditionAncestor> = emptyList(),
    val leaves: List<RecommendConditionValue> = emptyList()
)
