/*
 * Binds a CharSequence as a card title in one text view and collapses the view when the title is
 * null or empty. getLayoutId and onBindItemData each defer to the ISurgeon in `$surgeonFlag` when
 * it supports their key, and otherwise use LAYOUT and the local binding.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class CommonCardTitleItemHolder(view: View) :
        ItemViewHolder<CharSequence>(view) {
    /**
     * The lookup is nullable and every use is a safe call, so a layout without tvTitle binds
     * nothing.
     */
    private var titleTextView: TextView? = itemView.findViewById(ResourceIds.tvTitle)

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardTitle
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "-337185267")) `$surgeonFlag`!!.`surgeon$dispatch`("-337185267", arrayOf<Any?>(this)) as Int else LAYOUT

    }


    override fun onBindItemData(data: CharSequence?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-238596093")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-238596093", arrayOf<Any?>(this, data))
        } else {
            super.onBindItemData(data)
            // Text is set even when empty, which clears any earlier title before the view is
            // hidden.
            titleTextView?.text = data
            titleTextView?.apply {
                visibility = if (TextUtils.isEmpty(data)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

}
