package com.gallafen.base.uikit.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.recyclerview.widget.RecyclerView

// Starts the pending smooth scroll once the indicator animation has ended
internal class SmoothScrollListener(
    private val manager: RecyclerView.LayoutManager,
    private val scroller: RecyclerView.SmoothScroller) : AnimatorListenerAdapter() {

    /**
     * Also runs after a cancel, because Animator calls onAnimationEnd after onAnimationCancel.
     */
    override fun onAnimationEnd(animation: Animator) {
        manager.startSmoothScroll(scroller)
    }
}
