/*
 * Shows a centered, capsule-shaped message overlay by adding an inflated layout to the current
 * Activity's decor view. When no live Activity window can be reached through the context's wrapper
 * chain, it shows a system Toast instead. Every public entry point funnels into show4, which first
 * cancels pending dismiss callbacks and removes any overlay still showing, so this object shows at
 * most one overlay at a time. The new overlay fades in and is remembered weakly in currentView. A
 * delayed callback on the main-thread handler then fades it out and detaches it. Because show4
 * touches views directly, callers must be on the main thread.
 */
package com.gallafen.mall.uicomponents.toast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.res.Colors
import app.res.Dimens
import app.res.Drawables
import app.res.Ids
import app.res.Layouts
import java.lang.ref.WeakReference

/**
 * JymToast —— 统一 Toast 工具类。
 * <p>
 * 传入 Activity 上下文时，在 Activity.decorView 中追加 toast 视图并居中显示；
 * 无可用 Activity 窗口时降级为系统 {@link Toast}。
 */
object JymToast {

    /**
     * Used for both the fade-in and the fade-out.
     */
    private const val ANIM_MS = 200L
    /**
     * Time before the fade-out starts, so a default toast is fully gone about 2000 + 200 = 2200 ms
     * after it appears.
     */
    private const val DEFAULT_DURATION_MS = 2000L

    /**
     * Toast 类型，对应显示的图标。
     */
    enum class IconType {
        /**
         * TEXT hides both the image icon and the spinner, and also zeroes the message's top
         * margin.
         */
        TEXT,
        SUCCESS,
        FAIL,
        WARNING,
        /**
         * LOADING shows the spinner instead of an image, and still dismisses itself after the
         * duration like every other type.
         */
        LOADING
    }

    /**
     * Dismiss callbacks are posted here, and show4 clears everything on it with
     * removeCallbacksAndMessages(null), so nothing else should be posted to this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /** 当前显示的 toast root view，用于避免多个 toast 叠加。 */
    private var currentView: WeakReference<View>? = null

    /**
     * All five public methods differ only in the IconType they pass on.
     */
    fun show(context: Context, message: String, duration: Long = DEFAULT_DURATION_MS) {
        show4(context, message, IconType.TEXT, duration)
    }

    fun showSuccess(context: Context, message: String, duration: Long = DEFAULT_DURATION_MS) {
        show4(context, message, IconType.SUCCESS, duration)
    }

    fun showFail(context: Context, message: String, duration: Long = DEFAULT_DURATION_MS) {
        show4(context, message, IconType.FAIL, duration)
    }

    fun showWarning(context: Context, message: String, duration: Long = DEFAULT_DURATION_MS) {
        show4(context, message, IconType.WARNING, duration)
    }

    fun showLoading(context: Context, message: String, duration: Long = DEFAULT_DURATION_MS) {
        show4(context, message, IconType.LOADING, duration)
    }

    // ---------------- 内部实现 ----------------

    private fun show4(
        context: Context,
        message: String,
        iconType: IconType,
        duration: Long
    ) {
        // Without this, the previous toast's timer would still fire and dismiss the new toast
        // early, because dismiss reads currentView when it runs rather than a view captured at
        // post time.
        mainHandler.removeCallbacksAndMessages(null)
        // Removes the old overlay at once, without a fade, so two overlays never overlap.
        dismiss(animate = false)

        val activity = findActivity(context)
        // If the decor view is not a FrameLayout, the safe cast yields null and the system Toast
        // path is taken.
        val rootView = activity?.window?.decorView as? FrameLayout
        if (activity == null || activity.isFinishing || activity.isDestroyed || rootView == null) {
            // 无可用 Activity 窗口，降级系统 Toast
            Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
            return
        }

        // rootView is passed so the layout's own params resolve, but the view is not attached
        // here; it is added below with centered params.
        val toastView = LayoutInflater.from(activity).inflate(Layouts.jym_toast, rootView, false)
        toastView.isClickable = false
        toastView.isFocusable = false

        // 背景：圆角胶囊
        val bg: View = toastView.findViewById(Ids.vgBg)
        val gd = GradientDrawable().apply {
            setColor(ContextCompat.getColor(activity, Colors.jymToastBg))
            cornerRadius = activity.resources.getDimensionPixelSize(Dimens.jym_toast_radius).toFloat()
        }
        bg.background = gd

        // 图标
        val icon: AppCompatImageView = toastView.findViewById(Ids.ivIcon)
        val loading: ProgressBar = toastView.findViewById(Ids.pbLoading)
        when (iconType) {
            IconType.TEXT -> {
                icon.visibility = View.GONE
                loading.visibility = View.GONE
            }
            IconType.SUCCESS -> {
                icon.visibility = View.VISIBLE
                icon.setImageResource(Drawables.jym_toast_success)
                loading.visibility = View.GONE
            }
            IconType.FAIL -> {
                icon.visibility = View.VISIBLE
                icon.setImageResource(Drawables.jym_toast_fail)
                loading.visibility = View.GONE
            }
            IconType.WARNING -> {
                icon.visibility = View.VISIBLE
                icon.setImageResource(Drawables.jym_toast_warning)
                loading.visibility = View.GONE
            }
            IconType.LOADING -> {
                icon.visibility = View.GONE
                loading.visibility = View.VISIBLE
            }
        }

        // 文字
        val tv: TextView = toastView.findViewById(Ids.tvMessage)
        tv.text = message
        // 纯文字 toast 去掉文字的上边距
        if (iconType == IconType.TEXT) {
            val textLp = tv.layoutParams as? LinearLayout.LayoutParams
            textLp?.topMargin = 0
            tv.layoutParams = textLp
        }

        // 把 toast 加进 decorView，居中浮层
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        // Starts fully transparent so the first frame after addView is not drawn at full opacity
        // before the fade-in.
        toastView.alpha = 0f
        rootView.addView(toastView, lp)
        toastView.animate().alpha(1f).setDuration(ANIM_MS).start()
        // The weak reference keeps this singleton from holding a destroyed Activity's view tree
        // alive.
        currentView = WeakReference(toastView)

        // With the default duration, the fade-out starts at 2000 ms and the view is removed in the
        // animation's end action at about 2200 ms.
        mainHandler.postDelayed({
            dismiss(animate = true)
        }, duration)
    }

    /**
     * currentView is cleared before anything is removed, so a later call never sees the same view
     * twice. A view that is already detached is removed directly instead of animated.
     */
    private fun dismiss(animate: Boolean) {
        val view = currentView?.get()
        currentView = null
        if (view == null) return
        val removeAction = Runnable { removeFromParent(view) }
        if (animate && view.parent != null) {
            view.animate().alpha(0f).setDuration(ANIM_MS).withEndAction(removeAction).start()
        } else {
            removeAction.run()
        }
    }

    private fun removeFromParent(view: View) {
        try {
            (view.parent as? ViewGroup)?.removeView(view)
        } catch (_: Exception) {
        }
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity is found; an application
     * context or any other non-wrapper context yields null.
     */
    private fun findActivity(context: Context): Activity? {
        var ctx: Context? = context
        while (ctx != null) {
            when (ctx) {
                is Activity -> return ctx
                is ContextWrapper -> ctx = ctx.baseContext
                else -> return null
            }
        }
        return null
    }
}
