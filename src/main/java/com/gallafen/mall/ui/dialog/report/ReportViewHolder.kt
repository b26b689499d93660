/*
 * Binds a DisputeOption to a list row: the text shows the option's content, and the check icon and
 * the text's enabled state both follow isSelect.
 */
package com.gallafen.mall.ui.dialog.report

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import mallres.ViewIds

class ReportViewHolder(itemView: View?) : ItemViewHolder<DisputeOption>(itemView) {
    /**
     * A null item clears the text and shows the row as unselected: the icon is gone and the text
     * is disabled.
     */
    override fun onBindItemData(data: DisputeOption?) {
        super.onBindItemData(data)
        (helper.getView(ViewIds.tvContent) as TextView?)?.text = data?.content
        (helper.getView(ViewIds.ivSelected) as ImageView).visibility =
            if (data != null && data.isSelect) View.VISIBLE else View.GONE
        (helper.getView(ViewIds.tvContent) as TextView?)?.isEnabled = data != null && data.isSelect
    }
}
