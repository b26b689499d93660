/*
 * Adds a draggable red label showing the environment name to the activity's content FrameLayout,
 * and re-adds it to its parent whenever the fragment back stack changes so it is drawn above later
 * children. The label and its touch listener share one layout-params object, so margin edits in
 * the listener move the label. A touch released without passing the drag threshold opens the
 * browser page type.
 */
package com.gallafen.developers.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import env.host.AppEnvironmentHolder
import navigation.pages.PageTypes
import kotlin.math.abs

/**
 * Android上实现一个跟随页面跳转始终显示在顶部的自定义View
 *     需要在FragmentActivity的onCreate中加入：
 *     override fun onCreate(savedInstanceState: Bundle?) {
 *         super.onCreate(savedInstanceState)
 *         DebugOverlay().addOverlay(this)
 *     }
 */
class DebugOverlay {
    companion object {
        /**
         * Only acts once the back stack has at least one entry; re-adding puts the view last among
         * the parent's children, so it draws over siblings added after it.
         */
        private fun keepOnTop(fragmentManager: FragmentManager, view: View) {
            if (fragmentManager.backStackEntryCount >= 1) {
                val parent = view.parent as ViewGroup
                parent.removeView(view)
                parent.addView(view) // calling this removes the view then adds that again to same parent keeping it on top
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addOverlay(activity: Activity) {
        val rootView = activity.window.decorView
        val contentView = rootView.findViewById<View>(android.R.id.content)
        // If the content view is not a FrameLayout this is null and the label is built but never
        // attached.
        val rootLayout = contentView as? FrameLayout

        val v = TextView(activity).apply {
            text = AppEnvironmentHolder.getEnvironment().getName()
            gravity = Gravity.CENTER
            setBackgroundColor(0xFFFF0000.toInt())
            setPadding(20, 30, 20, 30)

            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins and padding are raw pixels, so the start position depends on screen
                // density.
                topMargin = 1500
                leftMargin = 0
            }

            // Clickable matters because the touch listener returns false: the view's own touch
            // handling then consumes ACTION_DOWN, so MOVE and UP keep reaching the listener.
            isClickable = true
            setOnTouchListener(DragTouchListener(layoutParams as FrameLayout.LayoutParams, this))
        }

        rootLayout?.addView(v)

        // 确保悬浮 View 始终在 Fragment BackStack 顶层
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        fragmentManager.addOnBackStackChangedListener {
            keepOnTop(fragmentManager, v)
        }
    }

    class DragTouchListener(
        private val params: FrameLayout.LayoutParams,
        private val view: View
    ) : View.OnTouchListener {

        private var startX = 0
        private var startY = 0
        private var startLeftMargin = 0
        private var startTopMargin = 0
        private var dragged = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dragged = false
                    startX = event.rawX.toInt()
                    startY = event.rawY.toInt()
                    startLeftMargin = params.leftMargin
                    startTopMargin = params.topMargin
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = (event.rawX.toInt() - startX)
                    val dy = (event.rawY.toInt() - startY)
                    // Offsets are measured from the DOWN point, e.g. down at y=200 and move to
                    // y=215 gives dy=15 > 10, so topMargin becomes startTopMargin + 15; a move to
                    // y=208 changes nothing.
                    if (abs(dx) > 10 || abs(dy) > 10) {
                        dragged = true
                        params.leftMargin = startLeftMargin + dx
                        params.topMargin = startTopMargin + dy
                        view.layoutParams = params
                    }
                }

                MotionEvent.ACTION_CANCEL -> dragged = false

                // A release counts as a tap only if no move passed the 10 px threshold.
                MotionEvent.ACTION_UP -> {
                    if (!dragged) {
                        // 点击事件
                        PageTypes.getBrowserPageType().jumpTo()
                    } else dragged = false
                }
            }
            return false
        }
    }
}
