/*
 * Draws one child-group row inside GoodsServerGroupItemViewHolder's list: a selection marker, the
 * display name and a count of its selected servers. A click sets the data's selected flag and
 * hands the click to the listener, which in GoodsServerGroupItemViewHolder clears sibling rows and
 * swaps the server list.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroup
import com.gallafen.mall.stat.LogViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

/**
 * 区服子分组tab，展示分组名称及已选数量
 */
class GoodsServerGroupViewHolder(itemView: View) : LogViewHolder<GoodsServerGroup>(itemView) {

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.serverGroupLayout

        fun getLayoutId() = LAYOUT_ID
    }

    private val titleTextView: TextView?
    private val viewSelected: View?


    init {
        viewSelected = itemView.findViewById<View>(ResourceIdsBlockOne.viewSelected)
        titleTextView = itemView.findViewById<TextView>(ResourceIdsBlockOne.groupTitle)
    }

    /**
     * 绑定选中状态、分组名称及已选区服数量
     */
    @SuppressLint("SetTextI18n")
    override fun onBindData(data: GoodsServerGroup?) {
        super.onBindData(data)

        // The marker is shown only for the selected row and is removed from layout otherwise;
        // itemView's selected state follows the same flag.
        viewSelected?.visibility = if (data?.selected == true) View.VISIBLE else View.GONE

        itemView.isSelected = data?.selected ?: false

        // Counts only this group's own options, plus 1 when both ends of rangeServer are set.
        // Example: 3 selected servers and a complete range show "Name(4)".
        var selectedServerCount = data?.optionList?.count { it.selected } ?: 0
        val isSelectedFullForRangeView: Boolean = data?.rangeServer?.run {
            null != this.first && null != this.second
        } ?: false
        selectedServerCount += if (isSelectedFullForRangeView) 1 else 0


        titleTextView?.text =
            data?.displayName + if (selectedServerCount > 0) "(${selectedServerCount})" else ""

        // A click on a row that is already selected returns early, so the toggle can only turn
        // selection on and tapping a row never deselects it.
        itemView.setOnClickListener { v ->
            if (data?.selected == true) return@setOnClickListener
            data?.selected = !(data?.selected ?: false)
            itemView.isSelected = data?.selected ?: false
            (listener as OnItemClickListener<GoodsServerGroup>?)?.onItemClicked(
                v, dataList, adapterPosition, data
            )
        }



    }



}
