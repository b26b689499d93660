/*
 * Kotlin extensions that let callers build goods-list stats straight from GoodsListParams3, with
 * defaults for the optional arguments, by delegating to GoodsListStatBuilder. They also read an
 * item's cost-performance tag.
 */
package com.gallafen.mall.goodslist3.utils

import com.gallafen.common.stat.StatBuilder
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.TAG_VALUABLE
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

fun GoodsListBean.getCostPerformanceTag(): String? = findCostPerformanceTag(this)

/**
 * Uses the first TAG_VALUABLE tag whose name contains "性价比", or null if there is none.
 */
private fun findCostPerformanceTag(goodsListBean: GoodsListBean?): String? {
    return goodsListBean?.tagMap?.get(TAG_VALUABLE)
        ?.firstOrNull { item -> item.tagName.contains("性价比")}
        ?.tagName
}

/**
 * By default there is no bean, the page is not a game index and track data is included.
 */
fun GoodsListParams3.buildListStat(isShow: Boolean, goodsListBean: GoodsListBean? = null, isGameIndex: Boolean = false, statTrack: Boolean = true): StatBuilder {
    return GoodsListStatBuilder.buildListStat(isShow, this, goodsListBean, isGameIndex, statTrack)
}

fun GoodsListParams3.buildGoodsItemStat(isShow: Boolean, btnName: String? = null, position: Int? = null, goodsItem: GoodsListBean? = null, hashSet: MutableSet<String>? = null, isGameIndex: Boolean = false, statTrack: Boolean = true): StatBuilder? {
    return GoodsListStatBuilder.buildGoodsItemStat(isShow, this, btnName, position, goodsItem, hashSet, isGameIndex, statTrack)
}
