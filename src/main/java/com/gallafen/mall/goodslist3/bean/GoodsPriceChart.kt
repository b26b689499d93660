/*
 * Pairs an optional title with an optional LineChart for the price table.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.mall.goodslist3.view.linechart.LineChart

@Keep
data class GoodsPriceChart(
        var title: String? = null,
        var priceTable: LineChart? = null
)
