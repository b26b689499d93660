/*
 * Shows one tip string per list row by putting it into the row's text view, with no other per-row
 * state.
 */
package com.gallafen.mall.ui.dialog.purchase

import android.view.View
import android.widget.TextView

import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

import nc.ViewIds

class CloudPurchaseTipsViewHolder(itemView: View) :ItemViewHolder<String>(itemView) {
    override fun onBindItemData(data: String?) {
        super.onBindItemData(data)
        val tvTipContent = this.helper.getView<TextView>(ViewIds.tvText)
        // A null string clears any text left over from a reused row.
        tvTipContent?.text = data
    }
}
