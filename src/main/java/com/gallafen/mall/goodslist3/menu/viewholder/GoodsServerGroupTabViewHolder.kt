/*
 * Draws a top-level server group tab whose label is the group name plus a count of selected
 * servers, and whose selected state follows the group's selected flag. A click toggles that flag
 * on the data, updates the label and passes the click to the holder's OnItemClickListener.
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
 * 区服分组tab，展示分组名称及已选数量
 */
class GoodsServerGroupTabViewHolder(itemView: View) : LogViewHolder<GoodsServerGroup>(itemView) {

    private val serverGroupName: TextView?

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.serverGroupTabLayout

        fun getLayoutId() = LAYOUT_ID
    }

    init {
        serverGroupName = itemView.findViewById(ResourceIdsBlockOne.serverGroupName)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindData(data: GoodsServerGroup?) {
        super.onBindData(data)
        // With child groups, the count sums selected servers over all children; otherwise it
        // counts the group's own options. A range with both ends set adds 1, but only this group's
        // own rangeServer is checked. Example: children with 2 and 1 selected plus a full range
        // give "(4)", and a count of 0 shows the bare name.
        var selectedServerCount = 0
        if(data?.hasChildGroup == true) {
            data.childList?.forEach { childData ->
                selectedServerCount += childData.optionList?.count { it.selected } ?: 0
            }
        } else {
            selectedServerCount = data?.optionList?.count { it.selected } ?: 0
        }
        val isSelectedFullForRangeView: Boolean = data?.rangeServer?.run {
            null != this.first && null != this.second
        } ?: false
        selectedServerCount += if (isSelectedFullForRangeView) 1 else 0

        serverGroupName?.text = data?.name + if (selectedServerCount > 0) "(${selectedServerCount})" else ""

        serverGroupName?.isSelected = data?.selected ?: false

        // A click on a selected tab clears it, and the listener receives the data after the
        // toggle.
        itemView.setOnClickListener { v ->
            data?.selected = !(data?.selected ?: false)
            serverGroupName?.isSelected = data?.selected ?: false
            (listener as OnItemClickListener<GoodsServerGroup>?)?.onItemClicked(
                v, dataList, adapterPosition, data
            )

        }
    }


}
