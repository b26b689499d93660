/*
 * Replaces only the smooth-scroll path with a scroller that lines up the centres of the item and
 * the list. Plain scrollToPosition keeps the LinearLayoutManager behaviour.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear layout manager whose smooth scroll brings the target item to the middle of the list. */
class CenterLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                // This is the target centre minus the item's centre. For example, box 0–1000
                // (centre 500) and view 800–1000 (centre 900) give -400, which moves the item
                // 400px back to the middle. snapPreference is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }
        }
        scroller.targetPosition = position
        // The target must be set before starting, or the scroller has no item to seek.
        startSmoothScroll(scroller)
    }
}
