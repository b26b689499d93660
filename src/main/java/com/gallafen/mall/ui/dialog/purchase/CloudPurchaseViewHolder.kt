/*
 * Draws one cancellation reason option per row: its title, a selected or unselected icon, and the
 * title's enabled state, all read from the option each time it is bound.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import nc.DrawableRes2
import nc.ViewIds

class CloudPurchaseViewHolder(itemView: View) : ItemViewHolder<CancelFulfillmentIMCardInfoDTO.ApplyReasonOption>(itemView) {

    override fun onBindItemData(data: CancelFulfillmentIMCardInfoDTO.ApplyReasonOption?) {
        super.onBindItemData(data)
        val helper = helper
        val tvItemTitle = helper.getView<TextView>(ViewIds.tvText)
        tvItemTitle?.text = data?.title

        val ivItemIcon = helper.getView<ImageView>(ViewIds.ivSelect)
        // A null option or a false flag both give the unselected icon.
        ivItemIcon.setImageResource(if (data?.isSelect == true) DrawableRes2.icSelected else DrawableRes2.icUnselected)

        // This looks up the same ViewIds.tvText as the title, so the title is enabled only for the
        // selected option.
        val tvEditApplyTitle = helper.getView<TextView>(ViewIds.tvText)
        tvEditApplyTitle?.isEnabled = data?.isSelect == true
    }
}
