/*
 * A LinearLayout in which one child, chosen by the textIndex attribute (default 0), is a TextView
 * shrunk to the width the other children leave. After inflation and on addView and removeView, the
 * children are sorted into autoFitTextView and nonTextChildren. onMeasure first measures normally,
 * then sums the widths and margins of the visible siblings. If the text view is wider than the
 * remainder, it is remeasured exactly at that remainder.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import nc.FlowLayoutStyleable

class TextAutoFitLinearLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Every child except the auto-fit text view, kept in step by addView and removeView.
     */
    private val nonTextChildren = mutableListOf<View>()
    private var autoFitTextView: TextView? = null

    private var textIndex = 0

    init {
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {

        context.obtainStyledAttributes(
            attrs, FlowLayoutStyleable.TextAutoFitLinearLayout, defStyleAttr, -1
        ).apply {
            textIndex = getInt(FlowLayoutStyleable.TextAutoFitLinearLayout_textIndex, 0)
        }.recycle()
    }

    /**
     * If the child at textIndex is not a TextView, no view is auto-fitted and every child counts
     * as a sibling.
     */
    private fun collectChildren() {
        if (getChildAt(textIndex) is TextView) {
            autoFitTextView = getChildAt(textIndex) as TextView
        }
        val childCount = childCount
        if (childCount > 1) {
            for (i in 0 until childCount) {
                if (i != textIndex && !nonTextChildren.contains(getChildAt(i))) {
                    nonTextChildren.add(getChildAt(i))
                }
            }
        }
        // During inflation addView runs before the text view is known, so it was added to the list
        // and is taken back out here.
        autoFitTextView?.let {
            nonTextChildren.remove(it)
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // While inflating, autoFitTextView is still null, so every child, the text view included,
        // lands in the list.
        if (child != autoFitTextView && !nonTextChildren.contains(child)) {
            nonTextChildren.add(child)
        }
    }

    override fun onFinishInflate() {
        collectChildren()
        super.onFinishInflate()
    }

    // Shrinks the text view to the width left over by the other children
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val totalWidth = measuredWidth
        var nonTextChildrenAggregateWidth = 0
        nonTextChildren.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            // Hidden and gone children add 0. For example, a total of 400, padding 16+16 and
            // visible siblings 100 and 60 with margins 8+8 each leave 400-32-192=176.
            nonTextChildrenAggregateWidth += if (it.visibility == View.VISIBLE) it.measuredWidth + (it.layoutParams as MarginLayoutParams).leftMargin + (it.layoutParams as MarginLayoutParams).rightMargin else 0
        }
        var availableTextParentWidth =
            totalWidth - (paddingLeft + paddingRight) - nonTextChildrenAggregateWidth
        autoFitTextView?.let {
            // Continuing the example, text margins of 4+4 leave 168, and a text view measured at
            // 250 is remeasured to exactly 168.
            val availableTextWidth = availableTextParentWidth - (it.layoutParams as MarginLayoutParams).leftMargin - (it.layoutParams as MarginLayoutParams).rightMargin
            // Only shrinks; a text view that already fits keeps its measured width, and the
            // layout's own measured size is unchanged.
            if (it.measuredWidth > availableTextWidth) {
                measureChild(
                    it, MeasureSpec.makeMeasureSpec(
                        availableTextWidth,
                        MeasureSpec.EXACTLY
                    ),
                    heightMeasureSpec
                )
            }
        }
    }

    override fun removeView(view: View) {
        super.removeView(view)
        nonTextChildren.remove(view)
    }


}
