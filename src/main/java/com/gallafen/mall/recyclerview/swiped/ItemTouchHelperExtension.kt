package com.gallafen.mall.recyclerview.swiped

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-to-reveal for list rows: a row swiped far enough stays open (its callback keeps the content
 * and action views shifted by the action width) instead of leaving the list, until
 * [closeOpened] moves it back with [recoverAnimator]. Only one row is open at a time.
 */
class ItemTouchHelperExtension(
    private val callback: Callback,
    private val recoverAnimator: SwipeRecoverAnimator = DefaultSwipeRecoverAnimator()
) {
    private var recyclerView: RecyclerView? = null
    private var opened: RecyclerView.ViewHolder? = null

    private val helper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            callback.getMovementFlags(recyclerView, viewHolder)

        override fun isItemViewSwipeEnabled(): Boolean = callback.isItemViewSwipeEnabled()

        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            callback.onMove(recyclerView, viewHolder, target)

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            // A new swipe closes the row that is open, unless it is the same row.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder !== opened) {
                closeOpened()
            }
            callback.onSelectedChanged(viewHolder, actionState)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            opened = viewHolder
            callback.onSwiped(viewHolder, direction)
        }

        override fun onChildDraw(
            c: android.graphics.Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
        ) = callback.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // The open row keeps its shift; it is cleared when it is closed.
            if (viewHolder !== opened) {
                callback.clearView(recyclerView, viewHolder)
            }
        }
    })

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        helper.attachToRecyclerView(recyclerView)
    }

    /** Moves the open row, if any, back into place. */
    fun closeOpened() {
        val holder = opened ?: return
        opened = null
        recoverAnimator.createRecoverAnimator(holder)?.start()
        recyclerView?.let { callback.clearView(it, holder) }
    }

    /** What a list lets its rows do: the directions they may be swiped and what a swipe means. */
    abstract class Callback : ItemTouchHelper.Callback() {
        companion object {
            fun makeMovementFlags(dragFlags: Int, swipeFlags: Int): Int =
                ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }
    }
}
