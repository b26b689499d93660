package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * Pairs a RecommendCondition with the SearchCondition it resolved to, plus its values.
 */
data class ResolvedRecommendCondition(
    val source: RecommendCondition,
    val condition: SearchCondition,
    val orderId: Int,
    val flatValues: List<ResolvedFilterValue>,
    val childPaths: List<ResolvedChildPath>,
    val replaceGroup: Boolean
)
