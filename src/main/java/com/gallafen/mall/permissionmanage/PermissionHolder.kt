/*
 * Fills a list row from a PermissionItem: title and desc go to two text views, and a third status
 * view gets one of two fixed labels, each with its own colour, chosen by the permit flag.
 */
package com.gallafen.mall.permissionmanage

import android.view.View
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class PermissionHolder(itemView: View) : ItemViewHolder<PermissionItem>(itemView) {

    companion object {

        private val LAYOUT = LayoutRes2.item_permission

        fun getLayout(): Int = LAYOUT
    }

    override fun onBindItemData(data: PermissionItem?) {
        super.onBindItemData(data)
        (getHelper().getView<TextView>(CopyUrlStrategy.tv_title) as TextView).text = data?.title
        (getHelper().getView<TextView>(CopyUrlStrategy.tv_desc) as TextView).text = data?.desc
        val tv = (getHelper().getView<TextView>(CopyUrlStrategy.tv_status) as TextView)
        // A null item counts as not permitted, so it takes the second label.
        if (data?.permit == true) {
            tv.text = "已授权"
            tv.setTextColor(itemView.resources.getColor(ColorRes2.text_authorized))
        } else {
            tv.text = "去授权"
            tv.setTextColor(itemView.resources.getColor(ColorRes2.text_unauthorized))
        }
    }
}
