/*
 * Binds one game tab item by showing the bean's name and colouring the label to match the tab
 * listener's current selection. It also reports exposure through the listener from the delayed
 * visibility callback. Colour is recomputed on every bind and every attach, so a recycled or
 * reattached holder follows the current selection. Each method first offers the call to
 * surgeonFlag through InstrumentAPI.support and skips its own body when the flag takes it.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.GoodsGameTabBean
import com.gallafen.mall.goodslist3.view.GoodsGameTabRecyclerTabLayout
import com.gallafen.mall.stat.LogViewHolder
import resources.LayoutIds
import resources.ViewIds

class GameTabViewHolder(itemView: View) : LogViewHolder<GoodsGameTabBean>(itemView) {

    private val text: TextView = itemView.findViewById(ViewIds.gameTabItem)

    companion object {
        private var surgeonFlag: ISurgeon? = null

        private val LAYOUT: Int = LayoutIds.goods_game_tab_item

        /**
         * The layout id of the view holder item.
         * @return Int
         */
        fun getLayoutId(): Int {
          if (InstrumentAPI.support(surgeonFlag, "974955245")) {
            return surgeonFlag!!.`surgeon$dispatch`("974955245", arrayOf<Any>(this)) as Int
          }
          return LAYOUT
        }
    }

    fun changeSelect() {
      if (InstrumentAPI.support(surgeonFlag, "560480972")) {
        surgeonFlag!!.`surgeon$dispatch`("560480972", arrayOf<Any>(this))
        return
      }
        val listener = listener
        // Only a RecyclerTabLayout.TabEventListener carries currentItem; with any other listener
        // or none, the colour is left unchanged. For example, currentItem 2 makes the holder at
        // position 2 white and all others gray.
        if (listener is RecyclerTabLayout.TabEventListener<*>) {
            if (bindingAdapterPosition == listener.currentItem) {
                text.setTextColor(white)
            } else {
                text.setTextColor(gray)
            }
        }
    }

    override fun onAttachedToWindow() {
      if (InstrumentAPI.support(surgeonFlag, "-2110747126")) {
        surgeonFlag!!.`surgeon$dispatch`("-2110747126", arrayOf<Any>(this))
        return
      }
        super.onAttachedToWindow()
        changeSelect()
    }

    override fun onVisibleToUserDelay() {
      if (InstrumentAPI.support(surgeonFlag, "1201073966")) {
        surgeonFlag!!.`surgeon$dispatch`("1201073966", arrayOf<Any>(this))
        return
      }
        // After the base callback, the listener is cast to GoodsGameTabTabEventListener. A null
        // listener skips onExposure, but a non-null listener of another type makes the cast throw.
        super.onVisibleToUserDelay()
        (listener as GoodsGameTabRecyclerTabLayout<*>.GoodsGameTabTabEventListener<*>?)?.onExposure(
            data, itemPosition
        )
    }

    override fun onBindData(data: GoodsGameTabBean?) {
      if (InstrumentAPI.support(surgeonFlag, "-894132665")) {
        surgeonFlag!!.`surgeon$dispatch`("-894132665", arrayOf<Any?>(this, data))
        return
      }
        super.onBindData(data)
        (itemView as TextView).text = data?.name
        changeSelect()
    }
}
