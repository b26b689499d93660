/*
 * Handles item touches for swiping toward the start only and passes finished swipes to a listener
 * whose item view type matches. While an item is drawn, it moves the content and action views of a
 * SwipeActionViewHolder by the swipe offset, capped at the action width. getMovementFlags reads
 * swipeEnabled on each call, so toggling it affects later gestures.
 */
package com.gallafen.mall.recyclerview.swiped

import android.graphics.Canvas
import android.util.Log

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * T 的类型是从外部传进来的，内部不会检测。
 */
class SwipeTouchCallback<T> constructor(private val mOnSwiped: OnSwipeListener<T>): ItemTouchHelperExtension.Callback() {
    private var swipeEnabled = true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags are 0, so items cannot be dragged; START is granted only while enabled.
        return ItemTouchHelperExtension.Callback.makeMovementFlags(0, if (swipeEnabled) ItemTouchHelper.START else 0)
    }

    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (viewHolder !is ItemViewHolder<*>) {
            return
        }
        // A holder whose view type differs from the listener's is ignored with no callback.
        if (this.mOnSwiped.itemType() != viewHolder.itemViewType) {
            return
        }
        try {
            // The unchecked cast fails only once data is used as T inside the listener. Any
            // exception from the listener is logged.
            mOnSwiped.onItemSwiped(viewHolder, viewHolder.itemPosition, viewHolder.data as T)
        } catch (e: Exception) {
            Log.e("SwipeTouchCallback", "onItemSwiped failed at position ${viewHolder.itemPosition}", e)
        }
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // 纯竖直方向的移动交给父类处理
        if (dY != 0f && dX == 0f) {
            // There is no return here, so a SwipeActionViewHolder still gets its translation set
            // to dX, which is 0 in this case.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        if (viewHolder !is SwipeActionViewHolder) {
            return
        }
        val contentView = viewHolder.contentView()
        val actionView = viewHolder.actionView()
        // 左滑距离最多为操作区宽度
        val actionWidth = -viewHolder.actionWidth
        if (dX < actionWidth) {
            contentView.translationX = actionWidth
            actionView.translationX = actionWidth
        } else {
            contentView.translationX = dX
            actionView.translationX = dX
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
    }

    fun setSwipeEnabled(enabled: Boolean) {
        this.swipeEnabled = enabled
    }
}
