/*
 * Kotlin extensions and top-level wrappers that convert between dp and px through DimensionUtil,
 * which uses the application context, plus helpers that set a View's visibility. The wrappers
 * marked with @JvmName get their own JVM names, because a top-level fun taking an Int or View
 * compiles to the same static signature as the matching extension.
 */
@file:JvmName("DimensionExtensionsKt")
package com.r2.diablo.sdk.passport.account.core.util

import android.content.Context
import android.view.View

fun Float.dpToPx() = DimensionUtil.dpToPx(this)
fun Int.dpToPx() = DimensionUtil.dpToPx(this.toFloat())
fun Float.dpToPxFloat() = DimensionUtil.dpToPxFloat(this)
fun Int.dpToPxFloat() = DimensionUtil.dpToPxFloat(this.toFloat())
/**
 * Renamed because Int.dpToPx() already compiles to a static dpToPx(int) in this class. The two
 * dpToPxOf overloads are told apart only by their parameter type.
 */
@JvmName("dpToPxOf") fun dpToPx(dp: Int) = dp.dpToPx()
@JvmName("dpToPxOf") fun dpToPx(dp: Float) = dp.dpToPx()
fun dpToPxInt(dp: Int) = dp.dpToPx()
@JvmName("dpToPxFloatOf") fun dpToPxFloat(dp: Int) = dp.dpToPxFloat()
@JvmName("dpToPxFloatOf") fun dpToPxFloat(dp: Float) = dp.dpToPxFloat()
fun Int.pxToDp() = DimensionUtil.pxToDp(this.toFloat())
fun Int.pxToDpFloat() = DimensionUtil.pxToDpFloat(this.toFloat())
fun Int.pxToDp(context:Context) = DimensionUtil.pxToDp(context,this.toFloat())

@JvmName("setGoneOf") fun setGone(view: View) = view.setGone()
@JvmName("setVisibleOf") fun setVisible(view: View) = view.setVisible()

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * True only for VISIBLE. INVISIBLE and GONE both give false.
 */
val View.isVisible
    get() = (visibility == View.VISIBLE)

/**
 * Hides with GONE rather than INVISIBLE, so a hidden view gives up its layout space.
 */
infix fun View.setVisibleIf(showIf: Boolean) {
    this.visibility = if (showIf) View.VISIBLE else View.GONE
}
