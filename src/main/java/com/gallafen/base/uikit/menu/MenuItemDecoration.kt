/*
 * Reserves space under a menu row and paints the divider drawable into it, with both choices made
 * per row by hasDivider so the gap and the drawing always agree. getItemOffsets adds the divider
 * height as a bottom offset, and onDraw draws across the list's width inside its horizontal
 * padding, starting at each visible child's bottom.
 */
package com.gallafen.base.uikit.menu

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter

/**
 * Draws [divider] (1 px, or its intrinsic height) under each menu row whose item asks for one; rows
 * of other items get it unless they are last.
 */
class MenuItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    /**
     * A drawable without a height, reporting 0 or -1, still gets a 1 px line.
     */
    private val height: Int
        get() = if (divider.intrinsicHeight > 0) divider.intrinsicHeight else 1

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        val item = (parent.adapter as? RecyclerViewAdapter<*>)?.dataList?.getOrNull(position)
        if (item is MenuItem) return item.showDivider
        // Rows not backed by a MenuItem get a divider except the last: with 5 rows, position 4
        // gives 4 < 4, so it gets none.
        return position < (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(view, parent)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(child, parent)) continue
            val top = child.bottom
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + height)
            divider.draw(c)
        }
    }
}
