/*
 * Holds one reminder text, which defaults to an empty string rather than null.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep

@Keep
data class GoodsNewReminder(
    var content: String = ""
)
