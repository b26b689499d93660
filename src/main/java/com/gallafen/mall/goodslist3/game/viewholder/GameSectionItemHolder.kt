/*
 * Binds one SelectionItemDTO into a section row with its description, smart-word title and icon,
 * and passes clicks and delayed-visibility events, with the holder's itemPosition, to the
 * inherited listener cast as SelectionItemListener.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.BundleBuilder2
import app.resources.R
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder

/**
 * section 子项 holder
 */
class GameSectionItemHolder(view: View) : LogViewHolder<SelectionItemDTO?>(view) {
    private var mItemBean: SelectionItemDTO? = null

    override fun onBindData(data: SelectionItemDTO?) {
        super.onBindData(data)
        mItemBean = data
        val descTv = helper.b(R.id.tv_game_item_desc) as TextView
        descTv.text = data?.selectionTitle
        // A null or empty smart word still writes "" so a recycled row never keeps the previous
        // item's title.
        if (!TextUtils.isEmpty(data?.selectionSmartWord)) {
            helper.f(R.id.tv_game_item_title, data?.selectionSmartWord)
        } else {
            helper.f(R.id.tv_game_item_title, "")
        }
        val iv = helper.b(R.id.iv_game_item_icon) as ImageView
        // With no data or no URL the drawable is cleared, so a reused view doesn't show the last
        // item's icon.
        if (data != null && data.selectionPicUrl != null) {
            ImageUtils.displayImageWithOptions(iv, data.selectionPicUrl, ImageUtils.getDefaultOptions().setLoadingResId(R.drawable.default_header))
        } else {
            iv.setImageDrawable(null)
        }

        // The inherited listener must be null or a SelectionItemListener; a null listener makes
        // the click do nothing.
        itemView.setOnClickListener { v ->
            val selectionItemListener = listener as SelectionItemListener?
            selectionItemListener?.onItemClick(data, itemPosition, BundleBuilder2())
        }
    }

    /**
     * Reports the inherited bound data, not a parameter, together with the current adapter
     * position.
     */
    override fun onVisibleToUserDelay() {
        val listener = listener as SelectionItemListener?
        listener?.onItemShow(data, itemPosition)
    }

    companion object {
        val LAYOUT_ID = R.layout.game_section_layout
    }
}
