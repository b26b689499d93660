/*
 * Places the visible children in rows. onMeasure and onLayout apply the same wrap rule, so both
 * agree on which children fall within maxLines. onMeasure reports the widest row and the summed
 * row heights, and onLayout places each child at a running x and y. Both setters call
 * requestLayout, so a new value is used on the next pass.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right and wraps them onto new lines, itemSpacing apart in both
 * directions. setModel(n) keeps at most n lines: the children that would start a further line are
 * not shown.
 */
open class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private var maxLines = Int.MAX_VALUE
    private var itemSpacing = 0

    fun setModel(maxLines: Int) {
        this.maxLines = maxLines
        requestLayout()
    }

    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With an UNSPECIFIED width nothing wraps, so every child goes on one row.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight
        var line = 0
        var lineWidth = 0
        var lineHeight = 0
        var usedHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // The lineWidth > 0 test means a child wider than the row does not leave an empty row
            // before it; it takes a row to itself.
            if (lineWidth > 0 && lineWidth + itemSpacing + w > maxWidth) {
                line++
                usedHeight += lineHeight + itemSpacing
                lineWidth = 0
                lineHeight = 0
            }
            // With maxLines of 0 or less the loop stops at the first child, and the clamp below
            // keeps the height down to the padding.
            if (line >= maxLines) break
            lineWidth += (if (lineWidth > 0) itemSpacing else 0) + w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        // When the loop was cut off, it had already added spacing below the last kept row, so that
        // spacing is removed. For example, two rows of height 40 with spacing 8 and maxLines 1
        // give 48 - 8 = 40.
        if (line >= maxLines) usedHeight -= itemSpacing else usedHeight += lineHeight
        val width = resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(maxOf(usedHeight, 0) + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var line = 0
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val w = child.measuredWidth
            // x already includes the trailing spacing, so this is the same test as in onMeasure,
            // and rows break at the same children when the width matches the measured width.
            if (x > paddingLeft && x + w > maxRight) {
                line++
                y += lineHeight + itemSpacing
                x = paddingLeft
                lineHeight = 0
            }
            if (line >= maxLines) {
                // Children past the last allowed row stay attached but get zero-size bounds, so
                // they draw nothing.
                child.layout(0, 0, 0, 0)
                continue
            }
            child.layout(x, y, x + w, y + child.measuredHeight)
            x += w + itemSpacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
