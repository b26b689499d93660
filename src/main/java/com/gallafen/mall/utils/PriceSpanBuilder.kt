/*
 * Builds a price text whose label is sized to priceUnitSize dp, whose currency sign and decimal
 * part are 14 dp, and whose integer digits keep the view's own size.
 */
package com.gallafen.mall.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

object PriceSpanBuilder {

    fun buildPriceSpan(
        priceStr: String,
        priceUnitSize: Int,
        label: String
    ): SpannableString {
        // Strips a trailing ".0", so "99.0" becomes "99" while "12.5" is kept.
        val price = if (priceStr.endsWith(".0")) priceStr.replace(".0", "") else priceStr
        val spanTxt = SpannableString(label + "￥" + price)
        spanTxt.setSpan(
            AbsoluteSizeSpan(priceUnitSize, true),
            spanTxt.indexOf(label),
            spanTxt.indexOf(label) + label.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanTxt.setSpan(
            AbsoluteSizeSpan(14, true),
            spanTxt.indexOf("￥"),
            spanTxt.indexOf("￥") + "￥".length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // For label "Now" and price "12.5" the text is "Now￥12.5": label spans 0–3, the sign 3–4,
        // and ".5" runs from index 6 to the end.
        if (price.contains(".")) {
            spanTxt.setSpan(
                AbsoluteSizeSpan(14, true),
                spanTxt.indexOf("."),
                spanTxt.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spanTxt
    }

}
