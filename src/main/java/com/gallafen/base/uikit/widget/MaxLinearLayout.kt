/*
 * Caps a LinearLayout's height at maxHeight by rewriting the height MeasureSpec before the normal
 * measure. The cap comes from the maxHeight XML attribute or `setMaxHeight`, and the default
 * Int.MAX_VALUE means no cap.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import keyboard.StyleableIds

class MaxLinearLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    private var maxHeight = Int.MAX_VALUE

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.MaxLinearLayout)
        maxHeight = typedArray.getDimensionPixelSize(StyleableIds.MaxLinearLayout_maxHeight, Int.MAX_VALUE)
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        var mode = MeasureSpec.getMode(heightSpec);
        var height = MeasureSpec.getSize(heightSpec);
        // EXACTLY specs are never capped. An AT_MOST 800 spec with maxHeight 500 becomes AT_MOST
        // 500. An UNSPECIFIED spec becomes AT_MOST when its size is above the cap, and passes
        // unchanged otherwise.
        if (mode != MeasureSpec.EXACTLY && height > maxHeight) {
            mode = MeasureSpec.AT_MOST
            height = maxHeight
        }
        heightSpec = MeasureSpec.makeMeasureSpec(height, mode)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun setMaxHeight(max: Int) {
        // Takes pixels, unlike the attribute, which is a dimension resolved to pixels at
        // inflation.
        maxHeight = max
        // 如果高度发生变化则需要重新布局
        requestLayout()
    }
}
