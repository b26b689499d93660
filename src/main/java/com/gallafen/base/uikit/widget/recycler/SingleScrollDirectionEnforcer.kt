/*
 * Records each drag's displacement from its first touch in onInterceptTouchEvent and judges it in
 * onScrollStateChanged when the list moves from idle to dragging. The object must therefore be
 * registered as both listeners of the same list.
 */
package com.gallafen.base.uikit.widget.recycler

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Registered as both touch and scroll listener of a RecyclerView: when a drag starts mostly across
 * the list's own scroll direction, the list stops, so a nested list in the other direction takes
 * the gesture alone.
 */
class SingleScrollDirectionEnforcer : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var pointerId = -1
    private var initialX = 0f
    private var initialY = 0f
    private var dx = 0f
    private var dy = 0f

    /**
     * Only watches: returning false leaves every touch to the list and its children.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = e.getPointerId(0)
                initialX = e.x
                initialY = e.y
                dx = 0f
                dy = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                // If the tracked pointer is gone, the last measured displacement stays.
                val index = e.findPointerIndex(pointerId)
                if (index >= 0) {
                    dx = e.getX(index) - initialX
                    dy = e.getY(index) - initialY
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val oldState = scrollState
        scrollState = newState
        if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val layoutManager = recyclerView.layoutManager ?: return
            val horizontal = layoutManager.canScrollHorizontally()
            val vertical = layoutManager.canScrollVertically()
            // Only a list that scrolls one way is checked. For a vertical list dragged dx = 30, dy
            // = 10, 30 > 10 stops it, while dx = 10, dy = 30 lets it scroll.
            if (horizontal != vertical &&
                ((horizontal && abs(dy) > abs(dx)) || (vertical && abs(dx) > abs(dy)))
            ) {
                recyclerView.stopScroll()
            }
        }
    }
}
