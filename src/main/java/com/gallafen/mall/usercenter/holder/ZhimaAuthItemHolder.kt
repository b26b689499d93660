/*
 * Shows a user-center item's title and forwards taps on the whole row to the holder's listener,
 * cast to an item-click listener, along with the data list, adapter position and current data.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import android.widget.TextView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterData
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class ZhimaAuthItemHolder(itemView: View) : LogViewHolder<UserCenterData>(itemView) {

    companion object {
        val LAYOUT_ID = UserCenterLayouts.o
    }

    private val mTitleTextView by lazy { itemView.findViewById<TextView>(UserCenterIds.c0) }

    /**
     * Set once per holder; adapterPosition and data are read when the tap happens, so they reflect
     * the latest bind.
     */
    init {
        itemView.setOnClickListener {
            (listener as OnItemClickListener<UserCenterData>?)?.onItemClicked(itemView, dataList, adapterPosition, data)
        }
    }

    override fun onBindData(data: UserCenterData?) {
        super.onBindData(data)
        mTitleTextView?.text = data?.title
    }


}
