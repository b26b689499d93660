/*
 * Binds a tips row by loading an icon from a URL and showing a description parsed as HTML in
 * legacy mode.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerTopTips
import com.gallafen.mall.stat.LogViewHolder

class SellerTopTipsViewHolder(
    itemView: View
) : LogViewHolder<SellerTopTips>(itemView) {

    override fun onBindData(d: SellerTopTips?) {
        super.onBindData(d)
        iconImageView.setImageUrl(d?.icon)
        // A null description becomes empty text.
        descTextView.text = HtmlCompat.fromHtml(d?.desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * These lazy lookups run on the first bind, and later binds reuse the views found then.
     */
    private val iconImageView: ImageLoadView by lazy {
        itemView.findViewById(ViewIds.id_seller_top_tips_item_icon_iv)
    }

    private val descTextView: TextView by lazy {
        itemView.findViewById(ViewIds.id_seller_top_tips_item_desc_tv)
    }
}
