/*
 * Holds a price-trend block: a title, current, minimum and maximum descriptions, a subscription
 * flag and button texts.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsPrice(
        var title: String? = null,
        var curPrice: GoodsPriceTrendDesc? = null,
        var minPrice: GoodsPriceTrendDesc? = null,
        var maxPrice: GoodsPriceTrendDesc? = null, //以上是价格走势描述
        var subscribeStatus: Boolean = false,//价格走势状态是否已订阅
        var statusBtnTitle: String? = null,
        var statusBtnTitleOnSubscribe: String? = null,
        var btnDescOnSubscribe: String? = null
)
