/*
 * Manages one full-screen overlay window per instance. show() builds the subclass view through
 * createView, lets onViewCreated wire it up, then adds it to the application's WindowManager with
 * overlay type and base-plus-extra flags. The WindowManager, the root view and showing are set
 * together on a successful add and cleared together by reset(), which also calls onDismissed.
 * Subclasses change the live window through getLayoutParams, updateLayout and updateFlags only
 * after show() succeeds; before that, these return null or do nothing.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import logging.Logger3

/**
 * 悬浮窗基类：统一管理 WindowManager、rootView、layoutParams、show/dismiss
 */
abstract class BaseFloatWindow {

    protected abstract val tag: String

    private var windowManager: WindowManager? = null
    private var rootView: View? = null
    private var showing: Boolean = false

    /**
     * Not focusable leaves key input with whatever is underneath, and layout-in-screen lets the
     * window cover the full screen area.
     */
    protected fun getBaseFlags(): Int {
        return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    }

    protected open fun getExtraFlags(): Int = 0

    /**
     * 创建窗口内容视图，不需要调用者手动 LayoutParams
     */
    protected abstract fun createView(context: Context, inflater: LayoutInflater): View

    protected open fun onViewCreated(view: View, context: Context) {}

    protected open fun onDismissed() {}

    @SuppressLint("WrongConstant")
    fun show(context: Context) {
        // Repeated calls while shown are ignored, so one instance never adds a second view.
        if (showing) return
        // The application context is used for the WindowManager, inflater and view, so no activity
        // is held in the fields.
        val appContext = context.applicationContext
        val wm = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager = wm
        val inflater = LayoutInflater.from(appContext)
        val view = createView(appContext, inflater)
        rootView = view
        onViewCreated(view, appContext)
        val params = WindowManager.LayoutParams().apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            flags = getBaseFlags() or getExtraFlags()
            format = android.graphics.PixelFormat.TRANSLUCENT
            gravity = Gravity.CENTER
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        }
        // If addView throws, reset() still calls onDismissed, so subclasses see a dismissal for a
        // window that never appeared.
        try {
            wm.addView(view, params)
            showing = true
            Logger3.debug("$tag show success")
        } catch (e: Exception) {
            Logger3.warn("$tag show failed", e)
            reset()
        }
    }

    fun dismiss() {
        if (!showing) return
        Logger3.debug("$tag dismiss")
        // A removal failure is only logged; reset runs afterwards either way, so showing ends
        // false.
        try {
            val view = rootView
            if (view != null) windowManager?.removeView(view)
        } catch (e: Exception) {
            Logger3.warn("$tag dismiss removeView failed", e)
        }
        reset()
    }

    protected fun getRootView(): View? = rootView

    /**
     * These are the params attached by addView; the result is null before show or after dismiss.
     */
    protected fun getLayoutParams(): WindowManager.LayoutParams? {
        val view = rootView ?: return null
        return view.layoutParams as? WindowManager.LayoutParams
    }

    protected fun updateLayout(params: WindowManager.LayoutParams) {
        val view = rootView ?: return
        val wm = windowManager ?: return
        wm.updateViewLayout(view, params)
    }

    @SuppressLint("WrongConstant")
    protected fun updateFlags(flags: Int) {
        val view = rootView ?: return
        val wm = windowManager ?: return
        val params = getLayoutParams() ?: return
        params.flags = flags
        wm.updateViewLayout(view, params)
    }

    fun isShowing(): Boolean = showing

    /**
     * onDismissed runs before the fields are cleared, so it can still read getRootView().
     */
    private fun reset() {
        onDismissed()
        windowManager = null
        rootView = null
        showing = false
    }
}
