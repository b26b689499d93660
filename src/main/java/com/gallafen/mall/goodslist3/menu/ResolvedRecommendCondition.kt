/*
 * Holds the outcome of resolving one recommended item against a group: its position, and either
 * flat values or child paths, plus whether a selection replaces the group's existing values.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

data class ResolvedRecommendCondition(
    val source: RecommendCondition,
    val condition: SearchCondition,
    val orderId: Int,
    val flatValues: List<ResolvedFilterValue>,
    val childPaths: List<ResolvedChildPath>,
    val replaceGroup: Boolean,
)
