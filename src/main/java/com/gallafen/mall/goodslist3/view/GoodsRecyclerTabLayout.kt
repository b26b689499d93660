/*
 * A tab strip built on RecyclerTabLayout that keeps its size fixed once it has been measured. It
 * also lets an outside GoodsTabCallback see tab exposures and intercept tab clicks. The base class
 * gets its event listener from createTabEventListener, and that listener consults the callback
 * before the default click handling runs.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.r2.diablo.arch.component.hradapter.model.IObservableList

class GoodsRecyclerTabLayout<D> : RecyclerTabLayout<D> {

    /**
     * Returning true from onItemClicked consumes the click, so the default tab handling is
     * skipped.
     */
    interface GoodsTabCallback {
        fun onExposure(data: GoodsCategoryBean, pos: Int)
        fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: Any?): Boolean
    }

    var listener: GoodsTabCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * When the spec is not exact and a size was measured before, measure exactly at that
     * last measured size so remeasuring does not change it.
     */
    private fun fixToLastMeasuredSpec(spec: Int, lastMeasured: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        // On the first pass measuredWidth is 0, so the spec passes through unchanged. If that pass
        // yields 300px, a later AT_MOST 1080 spec becomes EXACTLY 300, so the strip never grows or
        // shrinks under a non-exact spec.
        return if (mode != MeasureSpec.EXACTLY && lastMeasured > 0) {
            MeasureSpec.makeMeasureSpec(lastMeasured, MeasureSpec.EXACTLY)
        } else {
            spec
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            fixToLastMeasuredSpec(widthMeasureSpec, measuredWidth),
            fixToLastMeasuredSpec(heightMeasureSpec, measuredHeight)
        )
    }

    /**
     * Overriding this factory makes the base class route tab events through GoodsTabEventListener.
     */
    override fun createTabEventListener(): DefaultTabEventListener<D> {
        return GoodsTabEventListener()
    }

    inner class GoodsTabEventListener : DefaultTabEventListener<D>() {
        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: D) {
            // Only an explicit true stops here; a null listener or a false result falls through to
            // the default click behaviour.
            if (listener?.onItemClicked(view, list, position, data) == true) {
                return
            }
            super.onItemClicked(view, list, position, data)
        }

        /**
         * Does nothing when no listener is set.
         */
        fun exposure(item: GoodsCategoryBean, pos: Int) {
            listener?.onExposure(item, pos)
        }
    }
}
