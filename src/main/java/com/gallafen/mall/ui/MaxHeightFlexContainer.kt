/*
 * A FrameLayout that inflates a layout holding a RecyclerView, lays the items out with a flexbox
 * manager and caps its own height at the maxHeight attribute. Both attributes are read once in
 * init. maxHeight defaults to Int.MAX_VALUE, so without it the cap never applies, and
 * interceptTouchEvents defaults to false. setAdapter only forwards to the inner RecyclerView.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import nc.FlowLayoutStyleable
import nc.LayoutIds
import nc.ViewIds

class MaxHeightFlexContainer @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    private var recyclerView: RecyclerView? = null
    private val maxHeight: Int
    private val layoutManager: FlexboxLayoutManager
    private val interceptTouchEvents: Boolean

    // Caps the height at maxHeight, switching to an exact spec once the content reaches it
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        var heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height larger than the cap is lowered and keeps EXACTLY mode, e.g. EXACTLY
            // 500 with maxHeight 300 becomes EXACTLY 300.
            heightSize = heightSize.coerceAtMost(maxHeight)
        } else {
            // Uses the height from the previous measure pass. The cap therefore applies on the
            // pass after the content first reaches maxHeight, e.g. AT_MOST 800 with an earlier
            // measured 320 and maxHeight 300 becomes EXACTLY 300.
            if (measuredHeight >= maxHeight) {
                heightMode = MeasureSpec.EXACTLY
                heightSize = maxHeight
            }
        }
        heightSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    /**
     * Returning true takes the gesture from the RecyclerView and its items, so they receive no
     * touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouchEvents
    }

    fun <T : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<T>?) {
        recyclerView?.adapter = adapter
    }

    init {
        val tss = context.obtainStyledAttributes(attr, FlowLayoutStyleable.MaxHeightFlexContainer)
        maxHeight = tss.getDimensionPixelSize(
            FlowLayoutStyleable.MaxHeightFlexContainer_maxHeight,
            Int.MAX_VALUE
        )
        interceptTouchEvents = tss.getBoolean(FlowLayoutStyleable.MaxHeightFlexContainer_interceptTouchEvents, false)
        tss.recycle()
        // Inflating with this as root attaches the layout here and returns this container, so
        // findViewById searches the new children.
        recyclerView = inflate(context, LayoutIds.max_height_flex_container, this)
            .findViewById<RecyclerView>(ViewIds.recyclerView)
        // An anonymous subclass of FlexboxLayoutManager with no overrides.
        layoutManager = object : FlexboxLayoutManager(context) {}
        recyclerView?.layoutManager = layoutManager
    }
}
