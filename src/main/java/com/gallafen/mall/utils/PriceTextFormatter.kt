package com.gallafen.mall.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/** Price text with the unit, the integer part and the decimals each in their own size (sp). */
object PriceTextFormatter {

    fun format(price: Float, integerSize: Int, decimalSize: Int, prefix: String): CharSequence {
        val amount = PriceFormatter.format(price)
        val dot = amount.indexOf('.').let { if (it < 0) amount.length else it }
        val text = SpannableStringBuilder(prefix)
        sized(text, amount.substring(0, dot), integerSize)
        sized(text, amount.substring(dot), decimalSize)
        return text
    }

    fun formatPrice(unit: String, unitSize: Int, price: Float, priceSize: Int): CharSequence {
        val text = SpannableStringBuilder()
        sized(text, unit, unitSize)
        sized(text, PriceFormatter.format(price), priceSize)
        return text
    }

    private fun sized(text: SpannableStringBuilder, part: String, sizeSp: Int) {
        val start = text.length
        text.append(part)
        if (part.isNotEmpty()) {
            text.setSpan(AbsoluteSizeSpan(sizeSp, true), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
