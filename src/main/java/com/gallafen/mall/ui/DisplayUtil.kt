package com.gallafen.mall.ui

import android.content.res.Resources

/** dp in pixels at the screen's density, rounded. */
fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

object DisplayUtil {
    /** dp in pixels at the screen's density. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
