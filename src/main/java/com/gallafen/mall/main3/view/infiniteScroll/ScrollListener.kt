/*
 * Callback contract for RecyclerInfiniteScrollView, which reports scroll states from touch, scroll
 * and auto-scroll handling, plus visible items by real index with their views. Two methods have
 * empty defaults.
 */
package com.gallafen.mall.main3.view.infiniteScroll

import android.view.View

interface ScrollListener {
    enum class ScrollState {
        IDLE,           // 静止状态
        AUTO_SCROLLING, // 自动滚动中
        DRAGGING,       // 用户拖动中
        SETTLING        // 惯性滚动中
    }

    /**
     * 当可见项目变化时调用
     */
    fun onItemVisible(position: Int, view: View)

    /**
     * 当滚动状态改变时调用
     */
    fun onScrollStateChanged(newState: ScrollState)

    /**
     * 自动滚动开始时调用（可选实现）
     */
    fun onAutoScrollStarted() {}

    /**
     * 自动滚动停止时调用（可选实现）
     */
    fun onAutoScrollStopped() {}
}
