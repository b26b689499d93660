/*
 * Shows one button of the chat detail bottom bar by its name and sends an exposure log once the
 * row becomes visible. A tap sends a click log and then passes the item to the holder's
 * OnItemClickListener. Both logs report a 1-based position, e.g. "1" for the first button. The
 * companion object exposes the layout id used to inflate this row.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.BottomBtnBean
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener

class BottomBarItemViewHolder(itemView: View): LogViewHolder<BottomBtnBean>(itemView) {

    private val bottomBtnTitleView: AppCompatTextView = itemView.findViewById(ResourceIds.bottomBtnTitle)

    /**
     * Logs an exposure of this button with its name and extra JSON arguments.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        BizLogBuilder.createShow()
            .setPageCode("chat_detail", "regular_exp", "${adapterPosition + 1}")
            .addArg("item_name", data?.buttonName)
            .addJsonArgs(data?.bizLogParameter)
            .commit2()
    }

    override fun onBindData(data: BottomBtnBean?) {
        super.onBindData(data)
        // The click log is committed before the listener runs.
        itemView.setOnClickListener {
            BizLogBuilder.createClick()
                .setPageCode("chat_detail", "regular_clk", "${adapterPosition + 1}")
                .addJsonArgs(data?.bizLogParameter)
                .addArg("item_name", data?.buttonName)
                .commit2()
            (listener as OnItemClickListener<BottomBtnBean>?)?.onItemClicked(it, dataList, adapterPosition, data)
        }
        bottomBtnTitleView.text = data?.buttonName

    }

    companion object {
        private val LAYOUT_ID = LayoutIds.bottomBarItem

        /**
         * Returns the bottom bar item layout id that this holder expects.
         */
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
