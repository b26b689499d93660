package com.gallafen.mall.index.view

import android.view.View

class HideOnAttachListener(
    private val anchor: View,
    private val bubble: IndexBottomBubbleView
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Unregisters from anchor first, so later attaches of anchor no longer hide the bubble.
        anchor.removeOnAttachStateChangeListener(this)
        if (bubble.visibility == View.VISIBLE) {
            // GONE rather than INVISIBLE, so the bubble also frees its layout space.
            bubble.visibility = View.GONE
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        // no-op
    }
}
