/*
 * Binds one seller account row and sends its display and clicks to the listener, which it casts to
 * SellerAccountListener. Each bind looks up the views again and resets every click listener, so a
 * rebound row reports its current data.
 */
package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerAccount
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.utils.PriceFormatter
import com.noober.background.view.BLTextView

class SellerAccountViewHolder(
    itemView: View
) : LogViewHolder<SellerAccount>(itemView) {

    companion object {
        val LAYOUT = LayoutIds.seller_account_item
    }

    /**
     * Unlike the header row, this has no guard, so onAccountShown fires on every visibility event.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (getListener() as SellerAccountListener?)?.onAccountShown(getItemPosition(), getData())
    }

    override fun onBindData(d: SellerAccount?) {
        super.onBindData(d)
        // Falls back to gameImageUrl only when itemImageUrl is null, not when it is empty.
        ImageUtils.displayImageWithOptions(
            itemView.findViewById(ViewIds.account_image),
            d?.itemImageUrl ?: d?.gameImageUrl
        )
        ImageUtils.displayImageWithOptions(
            itemView.findViewById(ViewIds.promotion_tips_image),
            d?.promotionTips
        )
        itemView.findViewById<TextView>(
            ViewIds.title_text
        ).text = d?.title
        // Type 2 picks the second label, while type 1, any other value and null data pick the
        // first. The label goes to PriceFormatter, so 12345 becomes "123.45", and a null price
        // shows "0" with no label.
        val price = when (d?.type) {
            1 -> {
                "购入价"
            }
            2 -> {
                "估值价"
            }
            else -> {
                "购入价"
            }
        }
        // price is stored in cents
        itemView.findViewById<TextView>(ViewIds.price_text)
            .text = if (d?.price == null) "0" else PriceFormatter.format((d.price.toFloat() / 100).toString(), 12, price)
        // The value is compared with the string "2", so the tag shows only for that exact value
        // and stays hidden for null data.
        itemView.findViewById<TextView>(ViewIds.source_tag_text).isVisible = d?.sellAccountSourceType == "2"


        // The bottom row appears only when its text is non-null, and its icon and url may still be
        // missing.
        if (d?.bottomExtInfo?.text != null) {
            ImageUtils.displayImageWithOptions(
                itemView.findViewById(ViewIds.bottom_icon),
                d?.bottomExtInfo?.icon
            )
            itemView.findViewById<TextView>(ViewIds.bottom_text).text =
                d?.bottomExtInfo?.text
            // Without a url the arrow is hidden and the row's click listener is cleared.
            if (d?.bottomExtInfo?.url.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(ViewIds.bottom_arrow)
                    .visibility = View.GONE
                itemView.findViewById<LinearLayout>(ViewIds.bottom_layout)
                    .setOnClickListener(null)
            } else {
                itemView.findViewById<ImageView>(ViewIds.bottom_arrow)
                    .visibility = View.VISIBLE
                // The click captures this bind's d but reads the position when the click happens.
                itemView.findViewById<LinearLayout>(ViewIds.bottom_layout)
                    .setOnClickListener {
                        (getListener() as SellerAccountListener?)?.onBottomInfoClick(
                            getItemPosition(),
                            d
                        )
                    }
            }
            itemView.findViewById<LinearLayout>(ViewIds.bottom_layout)
                .visibility = View.VISIBLE

        } else {
            // The row is hidden explicitly because a rebound view may still show the previous
            // account's bottom row.
            itemView.findViewById<LinearLayout>(ViewIds.bottom_layout)
                .visibility = View.GONE
        }
        itemView.findViewById<BLTextView>(ViewIds.action_button)
            .setOnClickListener {
                (getListener() as SellerAccountListener?)?.onAccountClick(getItemPosition(), d)
            }
    }

}
