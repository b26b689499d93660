package com.gallafen.mall.ui.banner

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import mi.AppLog

/**
 * Sets how long a ViewPager2 takes to scroll to the next page. ViewPager2 has no setter for it, so
 * its inner RecyclerView gets a layout manager whose smooth scrolls last the given time; the pager
 * and its two adapters that hold the old layout manager are pointed at the new one. If the pager's
 * fields cannot be reached, the default duration stays.
 */
object ViewPager2Helper {

    fun setPagerDuration(viewPager: ViewPager2, duration: Long) {
        try {
            val recyclerField = ViewPager2::class.java.getDeclaredField("mRecyclerView").apply { isAccessible = true }
            val recyclerView = recyclerField.get(viewPager) as RecyclerView
            val layoutField = ViewPager2::class.java.getDeclaredField("mLayoutManager").apply { isAccessible = true }
            val old = layoutField.get(viewPager) as LinearLayoutManager
            val manager = DurationLayoutManager(viewPager.context, old.orientation, duration)
            for (holderName in arrayOf("mScrollEventAdapter", "mPageTransformerAdapter")) {
                val holder = ViewPager2::class.java.getDeclaredField(holderName).apply { isAccessible = true }.get(viewPager) ?: continue
                holder.javaClass.getDeclaredField("mLayoutManager").apply { isAccessible = true }.set(holder, manager)
            }
            layoutField.set(viewPager, manager)
            recyclerView.layoutManager = manager
        } catch (e: Exception) {
            AppLog.w(e)
        }
    }

    private class DurationLayoutManager(context: Context, orientation: Int, private val duration: Long) :
        LinearLayoutManager(context, orientation, false) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val scroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateTimeForDeceleration(dx: Int): Int = duration.toInt()
            }
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }
}
