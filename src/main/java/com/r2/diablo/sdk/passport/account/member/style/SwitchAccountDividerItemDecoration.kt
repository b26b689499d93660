/*
 * Draws a divider under each row of the switch-account list except the last one: getItemOffsets
 * leaves room below each such row, and onDraw paints the drawable into that room.
 */
package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given divider drawable under each account row of the switch-account list except the
 * last.
 */
class SwitchAccountDividerItemDecoration(context: Context, @DrawableRes dividerRes: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * The drawable is resolved once, when the decoration is created; if it is null, no space is
     * reserved and nothing is drawn.
     */
    private val divider: Drawable? = ContextCompat.getDrawable(context, dividerRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 3 items, last is 2, so rows 0 and 1 get a bottom offset equal to the drawable's
        // height and row 2 gets none; a view with no adapter position (-1) also gets none.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) divider?.intrinsicHeight ?: 0 else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a drawable there is nothing to paint, which matches the zero offsets from
        // getItemOffsets.
        val d = divider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Uses the same rule as getItemOffsets, so the divider is only drawn where space was
            // reserved for it.
            if (position !in 0 until last) continue
            val top = child.bottom
            // The divider fills the reserved space just under the child's bottom edge and spans
            // the list's width inside its left and right padding.
            d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            d.draw(c)
        }
    }
}
