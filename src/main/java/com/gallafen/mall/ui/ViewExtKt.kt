/*
 * Extension helpers that build a filled, stroked rectangle background with optional per-corner
 * radii, and convert between dp and px through the application held by GlobalContext, so callers
 * need no Context of their own.
 */
package com.gallafen.mall.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import app.GlobalContext
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

fun View.setRoundedBackground(@ColorInt colorInt: Int,
                              @ColorInt strokeColorInt: Int,
                              strokeWidth: Int,
                              vararg radius: Float) {
    try {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(colorInt)
            setStroke(strokeWidth, strokeColorInt)
            // Radii are applied only when exactly four values are given; each dp value becomes px
            // and fills both the x and y radius of one corner, in GradientDrawable's order
            // top-left, top-right, bottom-right, bottom-left, so 8f,8f,0f,0f rounds only the top.
            if (radius.size == 4) {
                cornerRadii = floatArrayOf(
                    ViewUtils.dipToPx(radius[0]).toFloat(), ViewUtils.dipToPx(radius[0]).toFloat(),
                    ViewUtils.dipToPx(radius[1]).toFloat(), ViewUtils.dipToPx(radius[1]).toFloat(),
                    ViewUtils.dipToPx(radius[2]).toFloat(), ViewUtils.dipToPx(radius[2]).toFloat(),
                    ViewUtils.dipToPx(radius[3]).toFloat(), ViewUtils.dipToPx(radius[3]).toFloat()
                )
            }
        }
        background = drawable
    } catch (e: Exception) {
    }
}

fun Int.resDimenPixel(): Int {
    // The receiver goes to DeviceUtils.pxToDp, so it is read as pixels and the result is in dp.
    return DeviceUtils.pxToDp(GlobalContext.getInstance().getApplication(), this)
}

fun Int.resColor(): Int {
    // The receiver is read as dp and the px size from DeviceUtils.dpToPx is returned; no color
    // resource is looked up.
    return DeviceUtils.dpToPx(GlobalContext.getInstance().getApplication(), this.toFloat())
}

fun Float.resDimenFloat(): Float {
    return DeviceUtils.dpToPxFloat(GlobalContext.getInstance().getApplication(), this)
}

/** The same as [Float.resDimenFloat], with the dp value passed as an argument. */
@JvmName("resDimenFloatOf")
fun resDimenFloat(dp: Float): Float = dp.resDimenFloat()

/** The same as [Int.resColor], with the dp value passed as an argument. */
@JvmName("resColorOf")
fun resColor(dp: Int): Int = dp.resColor()
