package com.gallafen.mall.goodslist3.game

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/** The price of a game-zone card: a "¥" sign in [symbolSizeSp] before the amount as the server sends it. */
object GamePriceFormatter {

    fun format(price: String?, symbolSizeSp: Int): CharSequence {
        if (price.isNullOrEmpty()) return ""
        val text = SpannableString("¥$price")
        text.setSpan(AbsoluteSizeSpan(symbolSizeSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    fun formatPrice(price: String?, symbolSizeSp: Int): CharSequence = format(price, symbolSizeSp)
}
