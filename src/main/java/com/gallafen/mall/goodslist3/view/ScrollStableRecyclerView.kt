/*
 * A RecyclerView that, once it has a measured size, measures any non-exact dimension exactly at
 * that size. As a result, later measure passes keep the size it had after its first measure.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ScrollStableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Reuses the last measured size when the spec is not exact.
    private fun fixToLastMeasuredSpec(spec: Int, lastMeasured: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        return if (mode != MeasureSpec.EXACTLY && lastMeasured > 0) {
            MeasureSpec.makeMeasureSpec(lastMeasured, MeasureSpec.EXACTLY)
        } else {
            spec
        }
    }

    /**
     * On the first pass the measured sizes are 0, so the parent's specs apply unchanged; every
     * later non-exact pass is pinned to the previous result.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(
            fixToLastMeasuredSpec(widthSpec, measuredWidth),
            fixToLastMeasuredSpec(heightSpec, measuredHeight)
        )
    }
}
