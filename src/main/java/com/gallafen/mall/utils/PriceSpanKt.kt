/*
 * Extension form of PriceSpanBuilder.buildPriceSpan, taking the receiver as the price.
 */
package com.gallafen.mall.utils

import android.text.SpannableString

fun String.buildPriceSpan(priceUnitSize: Int, label: String): SpannableString {
    return PriceSpanBuilder.buildPriceSpan(this, priceUnitSize, label)
}
