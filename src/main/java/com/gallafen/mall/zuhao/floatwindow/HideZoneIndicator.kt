package com.gallafen.mall.zuhao.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager

/**
 * The corner that closes a shrunk float ([HideZoneIndicatorView]) as an untouchable overlay in the
 * screen's bottom-left corner, shown while the float is dragged.
 */
class HideZoneIndicator(context: Context) {

    val view = HideZoneIndicatorView(context.applicationContext)
    private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var showing = false

    fun show() {
        if (!showing) {
            val size = view.getTriangleSizePx().toInt()
            val params = WindowManager.LayoutParams(size, size,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT).apply { gravity = Gravity.BOTTOM or Gravity.START }
            try {
                windowManager.addView(view, params)
                showing = true
            } catch (_: Exception) {
                return
            }
        }
        view.setActive(false)
        view.fadeIn()
    }

    fun hide() {
        if (!showing) return
        showing = false
        view.setActive(false)
        try {
            windowManager.removeView(view)
        } catch (_: Exception) {
        }
    }
}
