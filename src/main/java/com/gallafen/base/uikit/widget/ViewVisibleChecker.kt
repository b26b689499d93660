/*
 * Decides whether a view has become visible or hidden on screen and tells a listener about each
 * change. Attaching the target walks up its ancestors and registers one shared listener on each
 * scrolling, refresh or app bar container it finds. Every scroll, layout or offset change then
 * calls refresh, which recomputes visibility and fires onVisible or onHidden only when the state
 * flips. Each onVisible also schedules a delayed task that fires onShown if the view is still
 * visible 500 ms later.
 */
package com.gallafen.base.uikit.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import executor.ThreadUtils

/**
 * Tracks whether [target] is sufficiently visible on screen and reports changes to the listener.
 */
class ViewVisibleChecker(private val target: View, private var listener: VisibilityListener?) : View.OnAttachStateChangeListener {

    /**
     * Last reported state; refresh compares against it, so listener callbacks fire only on
     * transitions.
     */
    private var visible = false

    private val scrollListener = CheckListener()
    /**
     * A single Runnable instance, so removeTask can cancel the pending onShown check before a new
     * one is posted or when the view hides.
     */
    private val checkTask = Runnable { notifyShown(this) }

    /**
     * If the target is already attached, the attach callback will not fire for it, so the attach
     * logic runs here directly.
     */
    init {
        target.addOnAttachStateChangeListener(this)
        if (target.isAttachedToWindow) {
            onViewAttachedToWindow(target)
        }
    }

    /**
     * Cancelling the pending task first means repeated visible transitions never stack onShown
     * checks; hiding cancels it so onShown cannot follow onHidden.
     */
    private fun updateVisibility() {
        if (visible) {
            ThreadUtils.removeTask(checkTask)
            listener?.onVisible(target)
            ThreadUtils.postDelayed(500, checkTask)
        } else {
            ThreadUtils.removeTask(checkTask)
            listener?.onHidden(target)
        }
    }

    /**
     * The view counts as visible if at least half its area is on screen. For example, a 100x200
     * view showing a 100x80 rect gives 8000/20000 = 0.4, so the first test fails. The second test
     * still passes when the parent is 80 tall, because the full width is shown and the height
     * fills the parent.
     */
    private fun computeVisible(): Boolean {
        if (target.isAttachedToWindow && target.isShown) {
            val rect = Rect()
            if (target.getGlobalVisibleRect(rect)) {
                val targetSize = target.width * target.height
                if (targetSize > 0) {
                    val width = rect.width()
                    val height = rect.height()
                    val rateVisible = (width * height) / targetSize.toDouble()
                    if (rateVisible >= 0.5) {
                        return true
                    }

                    // A view larger than its parent counts as visible when it fills the parent along one axis
                    val parent = (target.parent as? View)
                    val parentWidth = parent?.width ?: 0
                    val parentHeight = parent?.height ?: 0

                    return (width == target.width && height >= parentHeight) || (height == target.height && width >= parentWidth)
                }
            }
        }

        return false
    }

    /**
     * Called from every container callback; it only notifies the listener when the computed state
     * differs from the stored one.
     */
    fun refresh() {
        val current = computeVisible()
        if (current != visible) {
            visible = current
            updateVisibility()
        }
    }

    /**
     * Each listener is removed before it is added so that repeated attaches do not register
     * duplicates.
     */
    override fun onViewAttachedToWindow(v: View) {
        var parent = target.parent as? View
        val thiz = ViewVisibleChecker@this
        while (parent != null) {
            when (parent) {
                is NestedRefreshLayout -> {
                    parent.removeOnLayoutChangeListener(thiz.scrollListener)
                    parent.addOnLayoutChangeListener(thiz.scrollListener)
                }
                is RecyclerView -> {
                    parent.removeOnScrollListener(thiz.scrollListener)
                    parent.addOnScrollListener(thiz.scrollListener)
                }
                is AppBarLayout -> {
                    parent.removeOnOffsetChangedListener(thiz.scrollListener)
                    parent.addOnOffsetChangedListener(thiz.scrollListener)
                }
                is CoordinatorLayout -> {
                    for (i in 0..parent.childCount) {
                        val c = parent.getChildAt(i)
                        if (c is AppBarLayout) {
                            c.removeOnOffsetChangedListener(thiz.scrollListener)
                            c.addOnOffsetChangedListener(thiz.scrollListener)
                        }
                    }
                }
            }
            parent = parent.parent as? View
        }

        refresh()
    }

    /**
     * Clears the state without notifying anyone, so the next refresh that finds the view visible
     * fires onVisible, and later onShown, again.
     */
    fun reset() {
        visible = false
    }

    override fun onViewDetachedFromWindow(v: View) {
        // The parent is captured now because the deferred task may run after the view has been
        // moved or reparented.
        val detachedParent = target.parent as? View
        ThreadUtils.post(Runnable {
            val thiz = ViewVisibleChecker@this
            // If the view was re-attached before this task ran, its listeners are still needed, so
            // nothing is removed.
            if (thiz.target.isAttachedToWindow) {
                return@Runnable
            }
            var parent: View? = detachedParent
            while (parent != null) {
                when (parent) {
                    is NestedRefreshLayout -> {
                        parent.removeOnLayoutChangeListener(thiz.scrollListener)
                    }
                    is RecyclerView -> {
                        parent.removeOnScrollListener(thiz.scrollListener)
                    }
                    is AppBarLayout -> {
                        parent.removeOnOffsetChangedListener(thiz.scrollListener)
                    }
                    is CoordinatorLayout -> {
                        for (i in 0..parent.childCount) {
                            val c = parent.getChildAt(i)
                            if (c is AppBarLayout) {
                                c.removeOnOffsetChangedListener(thiz.scrollListener)
                            }
                        }
                    }
                }
                parent = parent.parent as? View
            }

            // The target is detached here, so computeVisible returns false and onHidden fires if
            // the view was visible.
            thiz.refresh()
        })
    }

    /**
     * A single object serves as the listener for every container type, and each of its callbacks
     * simply calls refresh.
     */
    inner class CheckListener : RecyclerView.OnScrollListener(), View.OnLayoutChangeListener, AppBarLayout.OnOffsetChangedListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            refresh()
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            refresh()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            refresh()
        }
    }

    companion object {
        private fun notifyShown(checker: ViewVisibleChecker) {
            // This checks again, because the view may have turned hidden after the task was
            // posted.
            if (checker.visible) {
                checker.listener?.onShown(checker.target)
            }
        }
    }

    interface VisibilityListener {
        /**
         * 目标视图不可见的情况下的回调
         */
        fun onHidden(view: View)

        /**
         * 目标视图当前可见
         */
        fun onVisible(view: View)

        /**
         * 目标视图至少已可见 500ms
         */
        fun onShown(view: View)
    }

}
