/*
 * Draws a single server entry as its name, with the title's selected state following the server's
 * selected flag. A click changes nothing locally; it only passes the view, list, position and
 * server to the holder's OnItemClickListener. Any change in selection shows only after the data is
 * updated and the row is bound again.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.GoodsServer
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * 具体区服列表项
 */
class GoodsServerItemViewHolder(itemView: View) : LogViewHolder<GoodsServer>(itemView) {

    private val titleTextView: TextView?

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.serverItemLayout

        fun getLayoutId() = LAYOUT_ID
    }

    init {

        titleTextView = itemView.findViewById(ResourceIdsBlockOne.serverTitle)
    }

    override fun onBindData(data: GoodsServer?) {
        super.onBindData(data)
        titleTextView?.text = data?.name
        setSelected(data?.selected ?: false)

        itemView.setOnClickListener { v ->
            (listener as OnItemClickListener<GoodsServer>?)?.onItemClicked(
                v, dataList, adapterPosition, data
            )
        }


    }

    /**
     * Only the title view carries the selected state, not itemView.
     */
    private fun setSelected(isSelected: Boolean) {
        titleTextView?.isSelected = isSelected
    }
}
