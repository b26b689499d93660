/*
 * Caps a RecyclerView's measured height at a pixel limit read from the maxHeight styleable
 * attribute, which defaults to Int.MAX_VALUE when absent. The limit is set once in init and
 * applied on every measure pass by rewriting the height spec before RecyclerView measures.
 */
package com.gallafen.mall.goodslist3.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import app.resources.StyleableRes

/**
 * 限定最大高度的RecyclerView
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0) : RecyclerView(context, attributeSet, defStyleAttr) {

    private var maxHeight: Int = Int.MAX_VALUE

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, StyleableRes.MaxHeightRecyclerView)
        maxHeight = typedArray.getDimensionPixelSize(StyleableRes.MaxHeightRecyclerView_maxHeight, Int.MAX_VALUE)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // When InstrumentAPI.support accepts surgeonFlag for this id, the call goes to its
        // dispatch with the receiver and both specs, and the measuring below is skipped.
        if (InstrumentAPI.support(surgeonFlag, "-1683630866")) {
            surgeonFlag!!.`surgeon$dispatch`("-1683630866", arrayOf<Any>(this, widthSpec, heightSpec))
            return
        }
        val mode = MeasureSpec.getMode(heightSpec)
        val size = MeasureSpec.getSize(heightSpec)
        // An exact height is clamped but stays exact: with maxHeight 300 px, EXACTLY 500 becomes
        // EXACTLY 300 and EXACTLY 200 is kept. Any other mode becomes AT_MOST maxHeight, so the
        // list wraps its content up to the cap.
        super.onMeasure(widthSpec, if (mode == MeasureSpec.EXACTLY) {

            MeasureSpec.makeMeasureSpec(size.coerceAtMost(maxHeight), MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        })
    }

    companion object {
        private var surgeonFlag: ISurgeon? = null
    }

}
