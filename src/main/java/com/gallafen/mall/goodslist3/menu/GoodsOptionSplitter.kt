/*
 * Separates the price-group entry from a search-condition map, returning it and the remaining
 * conditions as two maps in a GoodsOptionResult.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO

/**
 * 列表中数据筛选项，把价格分组选项单独提取出来
 */
object GoodsOptionSplitter {
    fun splitByPriceGroup(queryMap: Map<String, SearchConditionDTO>, priceGroupKey: String): GoodsOptionResult {
        // Works on a copy, so the removal below leaves the caller's map unchanged.
        val map = queryMap.toMutableMap()
        val priceCondition = mutableMapOf<String, SearchConditionDTO>()

        if (priceGroupKey.isNotEmpty()) {
            val remove = map.remove(priceGroupKey)
            remove?.let {
                priceCondition.put(priceGroupKey, it)
            }
        }

        return GoodsOptionResult().apply {
            this.priceCondition = priceCondition
            this.searchCondition = map
        }
    }
}
