/*
 * Builds a label of desc, a space, then the unit followed by the formatted price. A colour span,
 * plus bold if requested, covers the unit and price part only, from its position to the end of the
 * text.
 */
package com.gallafen.mall.goodslist3.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import com.gallafen.mall.utils.PriceFormatter

object PriceSpanBuilder {

    /**
     * 构建带颜色（可选加粗）的价格描述文本
     *
     * @param desc 价格描述文本（前半部分）
     * @param price 数值金额
     * @param unit 单位或货币符号
     * @param priceColor 数值部分颜色
     * @param priceBold 是否加粗价格部分（默认 false）
     * @return SpannableString 格式化后的文本
     */
    fun buildPriceText(
        desc: String,
        price: Float,
        unit: String,
        @ColorInt priceColor: Int,
        priceBold: Boolean = false
    ): CharSequence {
        val priceText = unit + PriceFormatter.format(price)
        val fullText = "$desc $priceText"

        return SpannableString(fullText).apply {
            // For example, with desc "AB", unit "$" and formatted price "5", the text is "AB $5"
            // and the span runs from 3 to 5.
            val start = fullText.indexOf(priceText)
            val end = fullText.length

            setSpan(
                ForegroundColorSpan(priceColor),
                start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if(priceBold) {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }as CharSequence
    }
}
