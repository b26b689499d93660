/*
 * Price-trend entry holding a title, price and sub-type; @Keep shields it from code shrinking.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsPriceTrend(
    var title: String? = null,
    var priceInfo: GoodsPrice? = null,
    var subType: Int? = null
) {
    /**
     * Scene names exposed as compile-time string constants.
     */
    companion object {
        const val SCENE_SUBSCRIBE = "subscribe"
        const val SCENE_SEARCH = "search"
    }
}
