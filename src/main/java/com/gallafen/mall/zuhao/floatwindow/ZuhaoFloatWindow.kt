package com.gallafen.mall.zuhao.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import AppLog.Logger3

/**
 * The rental float ([ZuhaoBizFloatView]) as an overlay window over the game: adds it to the window
 * manager at its initial position and binds the window so that the view can move and resize it.
 */
class ZuhaoFloatWindow(context: Context) {

    val view = ZuhaoBizFloatView(context.applicationContext)
    private val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var showing = false

    fun isShowing(): Boolean = showing

    fun show() {
        if (showing) return
        val (x0, y0) = view.resources.displayMetrics.let { view.computeInitialPosition(it.widthPixels, it.heightPixels) }
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            format = PixelFormat.TRANSLUCENT
            gravity = Gravity.TOP or Gravity.START
            x = x0
            y = y0
        }
        try {
            view.bindWindow(windowManager, params)
            windowManager.addView(view, params)
            showing = true
        } catch (e: Exception) {
            Logger3.warn("zuhao ZuhaoFloatWindow show failed", e)
        }
    }

    fun remove() {
        if (!showing) return
        showing = false
        try {
            windowManager.removeView(view)
        } catch (e: Exception) {
            Logger3.warn("zuhao ZuhaoFloatWindow remove failed", e)
        }
    }

    /** Keeps the float on screen after the screen changed size (rotation). */
    fun refreshFloatView() {
        if (showing) view.refreshPosition()
    }
}
