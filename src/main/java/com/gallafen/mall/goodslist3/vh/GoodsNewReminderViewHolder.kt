/*
 * Shows a reminder row whose title is the reminder's content rendered as HTML in legacy mode; null
 * data or null content leaves the title empty. Once the title is set, the listener obtained
 * through getListener, if one is available, receives the same data, so callers can react to every
 * bind.
 */
package com.gallafen.mall.goodslist3.vh

import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.gallafen.base.uikit.widget.LogViewHolder
import com.gallafen.mall.goodslist3.bean.GoodsNewReminder
import resources.LayoutIds
import resources.ViewIds

class GoodsNewReminderViewHolder(itemView: View) :
    LogViewHolder<GoodsNewReminder>(itemView) {

    private val titleTextView = itemView.findViewById<AppCompatTextView>(ViewIds.title)

    override fun onBindData(data: GoodsNewReminder?) {
        super.onBindData(data)
        titleTextView.text =
            HtmlCompat.fromHtml(data?.content ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        getListener<ReminderListener>()?.onDataBound(data)
    }

    interface ReminderListener {
        fun onDataBound(data: GoodsNewReminder?)
    }

    companion object {

        private val LAYOUT_ID = LayoutIds.goodsNewReminderItem

        @LayoutRes
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
