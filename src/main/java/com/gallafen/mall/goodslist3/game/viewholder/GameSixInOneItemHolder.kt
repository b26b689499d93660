/*
 * Binds one cell of the six-grid card: name, an optional price formatted by GamePriceFormatter, an
 * optional tag, and an icon. Clicks and delayed-visibility events go, with itemPosition, to the
 * inherited listener cast as SelectionItemListener; GameSixInOneViewHolder supplies that listener
 * when it registers this holder.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.BundleBuilder2
import app.resources.R
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.GamePriceFormatter
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder

/**
 * 六宫格子项 holder
 */
class GameSixInOneItemHolder(view: View) : LogViewHolder<SelectionItemDTO?>(view) {
    private var mItemBean: SelectionItemDTO? = null

    override fun onBindData(data: SelectionItemDTO?) {
        super.onBindData(data)
        mItemBean = data
        val nameTv = helper.b(R.id.tv_sixinone_item_name) as TextView
        nameTv.text = data?.selectionTitle
        // Price is shown only when non-empty; otherwise the price view is handled with false so a
        // recycled cell drops the old price.
        if (!TextUtils.isEmpty(data?.price)) {
            helper.g(R.id.tv_sixinone_item_price, true)
            val priceTv = helper.b(R.id.tv_sixinone_item_price) as TextView
            // The raw price string and 12 are passed straight to GamePriceFormatter.
            priceTv.text = GamePriceFormatter.format(data?.price, 12)
        } else {
            helper.g(R.id.tv_sixinone_item_price, false)
        }
        // The tag follows the same rule as the price: it is filled only when the smart word is
        // non-empty.
        if (!TextUtils.isEmpty(data?.selectionSmartWord)) {
            helper.g(R.id.tv_sixinone_item_tag, true)
            helper.f(R.id.tv_sixinone_item_tag, data?.selectionSmartWord)
        } else {
            helper.g(R.id.tv_sixinone_item_tag, false)
        }

        // Without a URL the default_header placeholder is set. Unlike the section holder, the icon
        // is never left blank.
        if (data?.selectionPicUrl != null) {
            val iconIv = helper.b(R.id.iv_sixinone_item_icon) as ImageView
            ImageUtils.displayImageWithOptions(iconIv, data.selectionPicUrl, ImageUtils.getDefaultOptions().setLoadingResId(R.drawable.default_header))
        } else {
            (helper.b(R.id.iv_sixinone_item_icon) as ImageView).setImageResource(R.drawable.default_header)
        }

        // Each bind replaces the click listener so it captures this bind's data; a null listener
        // makes clicks do nothing.
        itemView.setOnClickListener { v ->
            val selectionItemListener = listener as SelectionItemListener?
            selectionItemListener?.onItemClick(data, itemPosition, BundleBuilder2())
        }
    }

    /**
     * Forwards the bound item and position for show tracking.
     */
    override fun onVisibleToUserDelay() {
        val listener = listener as SelectionItemListener?
        listener?.onItemShow(data, itemPosition)
    }

    companion object {
        val LAYOUT_ID = R.layout.game_sixinone_item
    }
}
