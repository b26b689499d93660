package com.gallafen.mall.ui

import android.graphics.drawable.GradientDrawable
import android.view.View

/** Small view helpers: dp conversion and a rounded solid background drawn in code. */
object UiUtils {
    /** dp in whole pixels at the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = com.gallafen.mall.ui.dpToPx(dp)

    /** dp in pixels at the screen's density. */
    @JvmStatic
    fun dpToPxF(dp: Float): Float = DisplayUtil.dpToPx(dp)

    /**
     * Gives the view a solid background in color with a stroke (width in dp, 0 for none) and the
     * corner radii in dp, clockwise from the top left.
     */
    @JvmStatic
    fun setRoundBackground(
        view: View, color: Int, strokeWidth: Int, strokeColor: Int,
        topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float
    ) {
        val tl = dpToPxF(topLeft)
        val tr = dpToPxF(topRight)
        val br = dpToPxF(bottomRight)
        val bl = dpToPxF(bottomLeft)
        view.background = GradientDrawable().apply {
            setColor(color)
            if (strokeWidth > 0) setStroke(dpToPx(strokeWidth), strokeColor)
            cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        }
    }
}
