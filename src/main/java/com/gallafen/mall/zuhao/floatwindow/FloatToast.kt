/*
 * Shows one text bubble at a time in a non-touchable overlay near the bottom of the screen and
 * removes it after a delay. Each public show is posted to the main looper. There showOnMain
 * cancels any pending removal, removes the previous bubble, adds the new one and schedules
 * dismissRunnable. currentView and windowManager are the shared state: they are set only after a
 * successful add and cleared by dismiss.
 */
package com.gallafen.mall.zuhao.floatwindow

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework

/**
 * 悬浮 Toast，在顶层窗口展示文本提示，支持传入展示时长。
 */
object FloatToast {

    private const val DEFAULT_DURATION_MS = 2000L

    private val mainHandler = Handler(Looper.getMainLooper())

    private var currentView: android.view.View? = null
    private var windowManager: WindowManager? = null

    /**
     * A single reused instance, so removeCallbacks can cancel the timer that an earlier toast
     * scheduled.
     */
    private val dismissRunnable = Runnable { dismissDelayed() }

    fun show(message: String, durationMs: Long = DEFAULT_DURATION_MS) {
        // Posting lets callers use show from any thread while all window work runs on the main
        // thread.
        mainHandler.post { showOnMain(message, durationMs) }
    }

    private fun showOnMain(message: String, durationMs: Long) {
        // Cancelling first stops an older timer from hiding the new bubble early. For example,
        // with two shows 1000ms apart, the first 2000ms timer would otherwise remove the second
        // bubble after only 1000ms.
        mainHandler.removeCallbacks(dismissRunnable)
        dismiss()
        val context = GundamxFramework.getApplicationContext2()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val view = createTextView(context, message)
        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            // Not touchable, so taps pass through to what lies below.
            flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                )
            format = android.graphics.PixelFormat.TRANSLUCENT
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // With bottom gravity, y counts up from the bottom edge, so the bubble sits 80dp above
            // it.
            y = dpToPx(context, 80f)
        }
        // If the add fails, nothing is stored and no timer is set, so the state stays as dismiss
        // left it.
        try {
            wm.addView(view, params)
            currentView = view
            windowManager = wm
            mainHandler.postDelayed(dismissRunnable, durationMs)
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun createTextView(context: Context, text: String): TextView {
        return TextView(context).apply {
            this.text = text
            setTextColor(0xFFFFFFFF.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            setPadding(dpToPx(context, 24f), dpToPx(context, 12f), dpToPx(context, 24f), dpToPx(context, 12f))
            maxWidth = dpToPx(context, 280f)
            val bg = GradientDrawable().apply {
                setColor(0xB2000000.toInt())
                cornerRadius = dpToPx(context, 22f).toFloat()
            }
            background = bg
        }
    }

    /**
     * The result is truncated toward zero: at density 2.75, 22dp is 60.5px and becomes 60.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Removal errors are ignored, and the fields are cleared either way before the next bubble is
     * added.
     */
    private fun dismiss() {
        try {
            currentView?.let { v -> windowManager?.removeView(v) }
        } catch (_: Exception) { }
        currentView = null
        windowManager = null
    }

    private fun dismissDelayed() {
        dismiss()
    }
}
