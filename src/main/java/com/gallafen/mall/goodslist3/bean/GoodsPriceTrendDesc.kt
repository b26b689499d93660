/*
 * Price-trend description; since every field has a default, Kotlin also generates a no-argument
 * constructor.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsPriceTrendDesc(
    var price: Float = 0f,
    var unit: String = "",
    var type: Int = 0,
    var trendText: String = "",
    var text: String = "",
)
