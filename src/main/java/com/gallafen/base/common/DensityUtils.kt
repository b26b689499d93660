/*
 * Converts dp to whole pixels and measures text, using the context's display metrics, or the
 * system's when the context is null.
 */
package com.gallafen.base.common

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.util.TypedValue

/**
 * dp to px conversion and text measuring.
 */
object DensityUtils {

    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * Adds 0.5 then truncates, so 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5; negative
     * results round toward zero.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Double): Int = (dp * metrics(context).density + 0.5f).toInt()

    /**
     * With no context, this always uses the system display metrics.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPx(null, dp.toDouble())

    @JvmStatic
    fun dp2px(context: Context?, dp: Double): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp2px(dp: Double, context: Context?): Int = dpToPx(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = dpToPx(context, dp)

    /** Width in px of the text drawn at the given size in sp. */
    @JvmStatic
    fun getTextWidth(context: Context?, text: String?, textSizeSp: Float): Float {
        if (text.isNullOrEmpty()) return 0f
        val paint = Paint()
        // The sp size goes through the metrics' font scaling, so the width follows the user's font
        // size setting.
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, metrics(context))
        return paint.measureText(text)
    }

    @JvmStatic
    fun measureTextWidth(context: Context?, text: String?, textSizeSp: Float): Float = getTextWidth(context, text, textSizeSp)
}
