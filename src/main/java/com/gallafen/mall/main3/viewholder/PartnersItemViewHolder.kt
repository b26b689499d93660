/*
 * Shows one partner logo in a marquee row and opens that partner's jump URL through Navigation
 * when the row is tapped.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.main3.bean.Partner
import com.r2.diablo.arch.component.navigation.Navigation
import res.LayoutIds
import res.ViewIds

/**
 * 合作伙伴 item viewHolder
 */
class PartnersItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        val LAYOUT_ID = LayoutIds.item_partner
    }

    private val partnerImageView: ImageLoadView by lazy {
        itemView.findViewById(ViewIds.iv_partner)
    }

    private var currentPartner: Partner? = null

    /**
     * The click listener is set once per holder and reads currentPartner at tap time, so rebinding
     * only needs to swap that field. A null partner or a null URL makes taps do nothing.
     */
    init {
        itemView.setOnClickListener {
            val url = currentPartner?.jumpUrl
            if (url != null) {
                Navigation.jumpTo(url, null)
            }
        }
    }

    fun onBindItem(data: Partner?) {
        currentPartner = data
        partnerImageView.setImageUrl(data?.imgUrl)
    }

}
