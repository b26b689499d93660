/*
 * Holds one subscription entry with its price, chart, push settings and search condition; every
 * property has a default, so an empty instance can be built.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class GoodsPriceTrendSubscribeItem(
    var subscribeId: String? = null,
    var title: String = "",
    var subscribeType: String = "",
    var priceInfo: GoodsPrice? = null,
    var chartInfo: GoodsPriceChart? = null,
    var tipContent: String = "",
    var searchConditionContent: List<String> = emptyList(),
    var pushConfig: GoodsPriceTrendPushConfig? = null,
    var searchCondition: String? = null,
    var searchConditionUrl: String? = null
) {
    /**
     * Known subscribeType values; its empty default matches neither.
     */
    companion object {
        const val SUBSCRIBE_TYPE_TREND = "PRICE_TREND"
        const val SUBSCRIBE_TYPE_NEW = "NEW_ITEM"
    }
}
