/*
 * Two shared color ints for list views: white, and a gray parsed once from a hex string.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.graphics.Color

internal val white = Color.WHITE
internal val gray = Color.parseColor("#919499")
