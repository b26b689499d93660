package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/**
 * One saved search condition of a goods list (a subscription or a locally kept one): the server's
 * condition id, the category and platform it belongs to, and the search it stands for.
 */
@Keep
class GoodsListSearchSubscribeDTO {
    var conditionId: String? = null
    var fcid: Long = 0
    var platformId: Long = 0
    var isSubscribe: Boolean = false
    /** The search as the server keeps it (JSON), read back into goodsListParams3. */
    var searchCondition: String? = null
    var searchConditionUrl: String? = null
    /** The chosen options as display tags (JSON list of SubscribeItemBean). */
    var travelContent: String? = null
    var goodsListParams3: GoodsListParams3? = null

    override fun toString(): String =
        "GoodsListSearchSubscribeDTO(conditionId=$conditionId, fcid=$fcid, platformId=$platformId, isSubscribe=$isSubscribe)"
}
