/*
 * Offsets grid items so that columns are spaced evenly, with a top gap on every item. Each item's
 * horizontal offsets depend only on its column, position modulo columnCount.
 */
package com.gallafen.base.uikit.widget.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(
  @androidx.annotation.IntRange(
      from = 1
  ) private val columnCount: Int,
  private val itemSpace: Int
) : RecyclerView.ItemDecoration() {

  /**
   * Each item gives up this much total horizontal space, so all columns end up the same width;
   * e.g. 3 columns with itemSpace 30 gives 30*2/3 = 20.
   */
  private val itemSpaceUnit: Int = itemSpace * (columnCount - 1) / columnCount
  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // Falls back to the layout position when the binding adapter position is not available.
    val position = (view.layoutParams as RecyclerView.LayoutParams).let {
      if (it.bindingAdapterPosition != RecyclerView.NO_POSITION) it.bindingAdapterPosition else it.viewLayoutPosition
    }
    outRect.top = itemSpace
    // With 3 columns and space 30, columns 0, 1 and 2 get left 0, 10 and 20 and right 20, 10 and
    // 0. The division truncates before the multiply.
    val left = itemSpace / columnCount * (position % columnCount)
    outRect.left = left
    outRect.right = itemSpaceUnit - left
  }
}
