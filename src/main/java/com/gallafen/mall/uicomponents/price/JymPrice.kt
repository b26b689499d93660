/*
 * Renders a price with spans. render builds the text from the sign plus the formatted number,
 * shrinks the sign and everything from the first dot on, and sets the view's base size. Setting
 * priceSize or price calls render each time, so the text is rebuilt whenever either changes.
 */
package com.gallafen.mall.uicomponents.price

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A price: the "￥" sign and the decimals smaller, the whole part at priceSize. The price text is
 * shown as formatPrice gives it.
 */
class JymPrice @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class PriceSize(val sp: Int) {
        SIZE_12(12), SIZE_14(14), SIZE_16(16), SIZE_20(20), SIZE_24(24)
    }

    var priceSize: PriceSize = PriceSize.SIZE_16
        set(value) {
            field = value
            render()
        }

    var price: String = ""
        /**
         * Renamed on the JVM so this property setter does not clash with the explicit setPrice
         * below, which has the same signature.
         */
        @JvmName("assignPrice") set(value) {
            field = value
            render()
        }

    fun setPrice(value: String) {
        price = value
    }

    private fun render() {
        if (price.isEmpty()) {
            text = ""
            return
        }
        val value = formatPrice(price)
        // The small size is 70% of the base size, cut to whole sp: SIZE_16 gives 11 and SIZE_12
        // gives 8.
        val small = (priceSize.sp * 0.7f).toInt()
        val builder = SpannableStringBuilder("￥").append(value)
        builder.setSpan(AbsoluteSizeSpan(small, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dot = builder.indexOf(".")
        // The sign sits at index 0, so any dot is found at 1 or later. For "￥12.5" the dot is at 3
        // and ".5" shrinks. Text that is not a number is split the same way.
        if (dot > 0) {
            builder.setSpan(AbsoluteSizeSpan(small, true), dot, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, priceSize.sp.toFloat())
        text = builder
    }

    companion object {
        /** At most two decimals (rounded half up), trailing zeros dropped: "12.50" → "12.5"; text that is no number stays. */
        @JvmStatic
        fun formatPrice(price: String): String {
            val number = price.trim().toBigDecimalOrNull() ?: return price
            // "12.345" becomes 12.35. "100" becomes 1E+2 after stripping, and toPlainString turns
            // it back into "100".
            val plain = number.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
            // compareTo catches zero at any scale, so "0.00" gives "0".
            return if (plain.compareTo(BigDecimal.ZERO) == 0) "0" else plain.toPlainString()
        }

        @JvmStatic
        fun formatPriceValue(price: String?): String = formatPrice(price ?: "")

        @JvmStatic
        fun priceDecimal(price: String): String = formatPrice(price)
    }
}
