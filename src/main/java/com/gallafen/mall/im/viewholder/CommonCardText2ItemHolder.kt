/*
 * Binds a plain CharSequence to a single text view and hides that view when the text is null or
 * empty. Each method defers to the ISurgeon in `$surgeonFlag` when it supports the method's key,
 * and otherwise runs the local body. No movement method is set here, so clickable spans in the
 * text do not react to taps.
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

class CommonCardText2ItemHolder(view: View) :
        ItemViewHolder<CharSequence>(view) {
    /**
     * The lookup is nullable and every use is a safe call, so a layout without tvContent binds
     * nothing.
     */
    private var contentTextView: TextView? = itemView.findViewById(ResourceIds.tvContent)

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardText2
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "-637050598")) `$surgeonFlag`!!.`surgeon$dispatch`("-637050598", arrayOf<Any?>(this)) as Int else LAYOUT

        // Gives the same value as getLayoutId.
        fun creator() = getLayoutId()

    }

    override fun onBindItemData(data: CharSequence?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2004412374")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2004412374", arrayOf<Any?>(this, data))
        } else {
            super.onBindItemData(data)
            contentTextView?.text = data
            contentTextView?.apply {
                // TextUtils.isEmpty treats null and "" alike, so either one collapses the view
                // with GONE and frees its space.
                visibility = if (TextUtils.isEmpty(data)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

}
