/*
 * Holds one page of price-trend subscription results; a default instance starts at page 1 with
 * hasNextPage true and both lists null.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsPriceTrendSubscribe(
    var page: Int = 1,
    var hasNextPage: Boolean = true,
    var topTips: List<String>? = null,
    var contents: List<GoodsPriceTrendSubscribeItem>? = null
)
