package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class SortViewHolder(itemView: View?) :
    ItemViewHolder<GoodsSortBean>(
        itemView
    ) {
    override fun onBindItemData(item: GoodsSortBean?) {
        if (InstrumentAPI.support(surgeonFlag, "94678564")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "94678564",
                arrayOf<Any?>(this, item)
            )
            return
        }
        super.onBindItemData(data)
        val tv = helper.findView(ResourceIdsBlockOne.sort_name) as TextView
        tv.text = item?.name
        tv.isSelected = item?.isSelected ?: false
        val img = helper.findView<View>(ResourceIdsBlockOne.sort_selected)
        img.visibility = if (item != null && item.isSelected) View.VISIBLE else View.GONE
        // The last item has no divider below it
        if (itemPosition == dataList.size - 1) {
            helper.findView<View>(ResourceIdsBlockOne.divider).visibility = View.GONE
        } else {
            helper.findView<View>(ResourceIdsBlockOne.divider).visibility = View.VISIBLE
        }
        helper.getItemView().setOnClickListener { v ->
            if (InstrumentAPI.support(surgeonFlag, "-1369980217")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-1369980217",
                    arrayOf<Any?>(this@SortViewHolder, item, v)
                )
                return@setOnClickListener
            }
            val listener =
                listener as GoodsSortClickListener?
            if (listener != null) {
                listener.onSortClick(item, itemPosition)
            }
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
