/*
 * Shows a flat client option as a single title whose selected state follows the option's flag. Row
 * clicks go to the listener with the item view, data list, adapter position and option.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class GoodsFlatClientServerVh(itemView: View) : LogViewHolder<GoodsFlatClientInfo?>(itemView) {

    private val titleTextView = itemView.findViewById<AppCompatTextView>(ResourceIdsBlockOne.title)

    override fun onBindData(data: GoodsFlatClientInfo?) {
        super.onBindData(data)
        // With null data the holder keeps the text, state and click handler from its last bind.
        if (data == null) return
        titleTextView.isSelected = data.selected
        titleTextView.text = data.name

        // The lambda captures this bind's data, and each rebind sets a new one in its place.
        itemView.setOnClickListener {
            (listener as OnItemClickListener<Any?>?)?.onItemClicked(
                itemView,
                dataList,
                adapterPosition,
                data
            )
        }
    }

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.goodsFlatClientServerItem
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
