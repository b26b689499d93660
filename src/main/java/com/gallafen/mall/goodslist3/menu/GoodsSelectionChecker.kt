/*
 * Decides whether a goods list query or a chosen server carries any real filter. Each check is a
 * short-circuit OR that returns true at the first field that is set.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.bean.hasEffectiveSelection
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerSelectInfo

object GoodsSelectionChecker {
    /**
     * A null map counts as empty. The result is true if any condition reports
     * hasEffectiveSelection.
     */
    fun hasSearchSelection(conditions: Map<String, SearchConditionDTO>?): Boolean {
        return (conditions ?: emptyMap()).values.any { it.hasEffectiveSelection() }
    }

    fun hasActiveFilter(params: GoodsListParams3): Boolean {
        // Ids count only when positive, so 0 or a negative id means none. A null
        // serverConditionMap, or one whose values are all empty, does not count. isSingleFactor
        // counts only when it is exactly true, not when it is null.
        return hasSearchSelection(params.searchCondition) ||
            hasSearchSelection(params.priceCondition) ||
            hasSearchSelection(params.activityCondition) ||
            params.clientId > 0 ||
            params.areaId > 0 ||
            params.serverId > 0 ||
            !params.serverIds.isNullOrBlank() ||
            !params.clientIdList.isNullOrEmpty() ||
            !params.serverConditionMap.orEmpty().values.all { it.isEmpty() == true } == true ||
            !params.serverNoRangeList.isNullOrEmpty() ||
            !params.multiClientList.isNullOrEmpty() ||
            !params.ns.isNullOrBlank() ||
            params.isSingleFactor == true
    }

    fun hasServerSelection(server: GoodsServerSelectInfo?): Boolean {
        if (server == null) {
            return false
        }
        // These are the same server fields that hasActiveFilter checks, with null ids read as 0.
        // Search, price and activity conditions and isSingleFactor are not checked here.
        return (
            (server.clientId ?: 0L) > 0L ||
                (server.areaId ?: 0L) > 0L ||
                (server.serverId ?: 0L) > 0L ||
                !server.serverIds.isNullOrBlank() ||
                !server.clientIdList.isNullOrEmpty() ||
                !server.serverConditionMap.orEmpty().values.all { it.isEmpty() == true } ||
                !server.serverNoRangeList.isNullOrEmpty() ||
                !server.multiClientList.isNullOrEmpty() ||
                !server.ns.isNullOrBlank()
            )
    }

}
