/*
 * Binds a card text line with optional left and right icons taken from the content's extInfo. The
 * text comes from value and its links accept taps. Each icon loads from a URL string and is hidden
 * when that string is null or empty. getLayoutId and onBindItemData defer to the ISurgeon in
 * `$surgeonFlag` when it supports their key.
 */
package com.gallafen.mall.im.viewholder

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.chat.list.CommonCardContent
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class CommonCardTextWithIconItemHolder(view: View) :
    ItemViewHolder<CommonCardContent>(view) {

    /**
     * All three views are nullable, so a layout missing any of them simply skips that part of the
     * binding.
     */
    private var contentTextView: TextView? = itemView.findViewById(ResourceIds.tvContent)
    private var leftIcon: ImageView? = itemView.findViewById(ResourceIds.ivLeftIcon)
    private var rightIcon: ImageView? = itemView.findViewById(ResourceIds.ivRightIcon)

    companion object {
        // set by the hotfix framework at runtime
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        private val LAYOUT = LayoutIds.cardTextWithIcon
        fun getLayoutId() = if (InstrumentAPI.support(`$surgeonFlag`, "1693914519")) `$surgeonFlag`!!.`surgeon$dispatch`("1693914519", arrayOf<Any?>(this)) as Int else LAYOUT

    }


    override fun onBindItemData (data: CommonCardContent? ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1929191991")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1929191991", arrayOf<Any?>(this, data))
        } else {
            super.onBindItemData(data)
            contentTextView?.movementMethod = LinkMovementMethod.getInstance()
            contentTextView?.text = data?.value
            contentTextView?.apply {
                visibility = if (TextUtils.isEmpty(data?.value)) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            val lIcon = data?.extInfo?.getString("leftIcon")
            // The image is requested before the visibility check, so a null or empty URL still
            // reaches ImageUtils before the view is hidden.
            ImageUtils.displayImage(leftIcon, lIcon)
            if (TextUtils.isEmpty(lIcon)) {
                leftIcon?.visibility = View.GONE
            } else {
                leftIcon?.visibility = View.VISIBLE
            }

            // For example, extInfo with leftIcon set and no rightIcon shows only the left image.
            val rIcon = data?.extInfo?.getString("rightIcon")
            ImageUtils.displayImage(rightIcon, rIcon)

            if (TextUtils.isEmpty(rIcon)) {
                rightIcon?.visibility = View.GONE
            } else {
                rightIcon?.visibility = View.VISIBLE
            }

        }
    }

}
