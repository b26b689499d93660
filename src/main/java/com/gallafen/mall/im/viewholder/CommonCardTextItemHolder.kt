/*
 * Binds a CharSequence to a text view whose links respond to taps, and hides the view when the
 * text is null or empty. Each method first offers the call to the ISurgeon in `$surgeonFlag` and
 * runs its own body only when that object does not support the key.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class CommonCardTextItemHolder(view: View) :
        ItemViewHolder<CharSequence>(view) {
    private var contentTextView: TextView? = itemView.findViewById(ResourceIds.tvContent)

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardText
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "551238360")) `$surgeonFlag`!!.`surgeon$dispatch`("551238360", arrayOf<Any?>(this)) as Int else LAYOUT

        fun creator() = getLayoutId()

    }


    override fun onBindItemData(data: CharSequence?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "983140696")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("983140696", arrayOf<Any?>(this, data))
        } else {
            super.onBindItemData(data)
            // LinkMovementMethod lets ClickableSpan and URLSpan parts of the text receive taps. It
            // is set again on each bind, before the text is assigned.
            contentTextView?.movementMethod = LinkMovementMethod.getInstance()
            contentTextView?.text = data
            contentTextView?.apply {
                // Null and empty text both give GONE, so the row takes no space in the card.
                visibility = if (TextUtils.isEmpty(data)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

}
