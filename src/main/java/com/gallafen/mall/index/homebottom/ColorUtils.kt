/*
 * Parses a color string with Color.parseColor, falling back to defaultColor (transparent unless
 * given) on any Exception.
 */
@file:JvmName("ColorUtils")

package com.gallafen.mall.index.homebottom

import android.graphics.Color

// 解析失败时返回 defaultColor
fun String.parseColor(defaultColor: Int = Color.TRANSPARENT) : Int {
    var targetColor = defaultColor
    try {
        targetColor = Color.parseColor(this)
    } catch (ignore: Exception) {

    }

    return targetColor
}
