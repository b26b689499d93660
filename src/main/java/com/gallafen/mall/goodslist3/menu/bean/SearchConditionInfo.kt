/*
 * Holds search-condition data in mutable, nullable fields; each field starts as null except
 * showConditionNavigation, which starts as false.
 */
package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

@Keep
data class SearchConditionInfo(
    var respListList: List<SearchCondition>? = null,
    var searchConditionStyle: Int? = null,
    var feedBackUrl: String? = null,
    var showConditionNavigation: Boolean? = false,
    var conditionSetList: List<ConditionSetRespDTO>? = null,
    var recommendConditionList: List<RecommendCondition>? = null,
    var newUserGoodsListConfig: NewUserGoodsListConfig? = null
)
