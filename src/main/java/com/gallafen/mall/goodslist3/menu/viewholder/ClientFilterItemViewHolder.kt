/*
 * Binds a server filter bean to a row with a title and an optional description, and sets the
 * bean's selection on both the row and the title. Row clicks are reported with the clicked view,
 * the holder's data list, the adapter position and the bean.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class ClientFilterItemViewHolder(itemView: View) : LogViewHolder<GoodsServerBean?>(itemView) {

    private val titleTextView = itemView.findViewById<TextView>(ResourceIdsBlockOne.title)
    private val descTextView = itemView.findViewById<TextView>(ResourceIdsBlockOne.description)

    override fun onBindData(data: GoodsServerBean?) {
        super.onBindData(data)
        titleTextView.text = data?.name
        // A null bean, a null description or an empty string all hide the description with gone,
        // so the row shrinks to the title alone.
        if (data?.description.isNullOrEmpty()) {
            descTextView.setGone()
        } else {
            descTextView.setVisible()
            descTextView.text = data?.description
        }
        itemView.isSelected = data?.isSelected ?: false
        titleTextView.isSelected = data?.isSelected ?: false

        // Because of the safe cast, a listener of any other type gets no callback.
        itemView.setOnClickListener {
            (listener as? OnItemClickListener<Any?>)?.onItemClicked(it, dataList, adapterPosition, data)
        }
    }

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.clientFilterItem
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
