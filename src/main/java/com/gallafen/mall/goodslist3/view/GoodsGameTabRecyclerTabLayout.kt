/*
 * Tab strip built on RecyclerTabLayout that reports tab clicks and exposures to an optional
 * listener. The base layout gets its event handler from createTabEventListener, and the override
 * supplies an inner handler. That handler reads the outer listener field at event time, so a
 * listener assigned later still takes effect. Clicks reach the listener before the default click
 * handling runs.
 */
package com.gallafen.mall.goodslist3.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.r2.diablo.arch.component.hradapter.model.IObservableList

class GoodsGameTabRecyclerTabLayout<D> : RecyclerTabLayout<D> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    interface GoodsGameTabListener {
        fun onTabClicked(tabBean: GoodsGameTabBean?, position: Int)
        fun onTabExposed(tabBean: GoodsGameTabBean?, position: Int)
    }

    /**
     * Null means clicks and exposures are silently dropped.
     */
    var listener: GoodsGameTabListener? = null

    override fun createTabEventListener(): DefaultTabEventListener<D> {
        return GoodsGameTabTabEventListener()
    }

    inner class GoodsGameTabTabEventListener<D> : DefaultTabEventListener<D>() {

        override fun onItemClicked(view: View?, list: IObservableList<*>?, position: Int, data: D) {
            listener?.onTabClicked(data as GoodsGameTabBean, position)
            super.onItemClicked(view, list, position, data)
        }

        fun onExposure(item: GoodsGameTabBean, pos: Int) {
            listener?.onTabExposed(item, pos)
        }

    }
}
