/*
 * Binds one FulfillmentRefundReasonDTO into a list row, driving the reason text, the selected or
 * unselected icon and the text's enabled state from the item's isSelect flag.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import nc.DrawableRes2
import nc.ViewIds

class PurchaseViewHolder(itemView: View) : ItemViewHolder<FulfillmentRefundReasonDTO>(itemView) {
    /**
     * A null item counts as unselected: the icon gets the unselected drawable, the text is set to
     * null and disabled.
     */
    override fun onBindItemData(data: FulfillmentRefundReasonDTO?) {
        super.onBindItemData(data)
        (helper.getView(ViewIds.reasonText) as TextView?)?.text = data?.reasonDetail
        (helper.getView(ViewIds.selectIcon) as ImageView).setImageResource(if (data?.isSelect == true) DrawableRes2.selected else DrawableRes2.unselected)
        (helper.getView(ViewIds.reasonText) as TextView?)?.isEnabled = data?.isSelect == true

    }

}
