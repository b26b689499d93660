package com.gallafen.mall.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import java.math.BigDecimal
import java.math.RoundingMode

/** Prices as shown: at most two decimals, trailing zeros dropped ("12.50" -> "12.5", "3.00" -> "3"). */
object PriceFormatter {

    fun format(price: Float): String = format(price.toString())

    private fun format(price: String): String = try {
        BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    } catch (e: NumberFormatException) {
        price
    }

    /** [label] then "¥" (in [symbolSizeSp] when above 0) then the amount. */
    fun format(price: String, symbolSizeSp: Int, label: String): CharSequence {
        val text = SpannableStringBuilder(label).append("¥")
        if (symbolSizeSp > 0) {
            text.setSpan(AbsoluteSizeSpan(symbolSizeSp, true), label.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text.append(format(price))
    }
}
