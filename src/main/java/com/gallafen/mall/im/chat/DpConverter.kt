/*
 * Converts dp values to pixels using the system display density.
 */
@file:JvmName("DpConverter")

package com.gallafen.mall.im.chat

import android.content.res.Resources

/**
 * Truncates toward zero, so 1 dp at density 1.5 yields 1 px.
 */
fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}
