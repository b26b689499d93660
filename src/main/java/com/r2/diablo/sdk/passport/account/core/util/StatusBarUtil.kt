package com.r2.diablo.sdk.passport.account.core.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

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

/**
 * The status bar helpers the passport pages call as StatusBarUtil.x, from Kotlin and Java.
 */
object StatusBarUtil {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()

    /** Dark status bar icons for a light page, light icons otherwise. */
    @JvmStatic
    fun setStatusBarLightMode(activity: Activity?, lightMode: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        decorView.systemUiVisibility = if (lightMode) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** The page draws under a transparent status bar. */
    @JvmStatic
    fun applyTransparent(activity: Activity) {
        val window = activity.window ?: return
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** The passport pages are light, so the status bar shows dark icons. */
    @JvmStatic
    fun applyStyle(activity: Activity) {
        setStatusBarLightMode(activity, true)
    }
}
