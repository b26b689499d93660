@file:JvmName("StatusBarUtil")

package com.r2.diablo.sdk.passport.account.core.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * Returns the height in pixels, or 0 when the platform defines no status_bar_height dimension.
 */
@SuppressLint("InternalInsetResource")
fun Context.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    //获取status_bar_height资源的ID
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        //根据资源ID获取响应的尺寸值
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}
