/*
 * Price-trend entry plus chart data; as a plain class it gets no generated equals or copy.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
class GoodsPriceTrendChart(
    var title: String? = null,
    var priceInfo: GoodsPrice? = null,
    var chartInfo: GoodsPriceChart? = null,
    var subType: Int? = null
) {

}
