/*
 * Binds one selection entry into a tile of the horizontal row: a title, an optional formatted
 * price, an optional description and a picture, with the whole item clickable. Clicks and delayed
 * visibility both go to a SelectionItemListener obtained through getListener, together with
 * itemPosition, so the owning holder decides where to navigate and what to log.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.common.BundleBuilder2
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.GamePriceFormatter
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder

/**
 * 3+游戏推荐, 每个游戏item ViewHolder
 * 选品入口
 */
class Game1Row3PlusItemHolder(view: View) : LogViewHolder<SelectionItemDTO>(view) {
    private var mItemBean: SelectionItemDTO? = null

    override fun onBindData(data: SelectionItemDTO?) {
        super.onBindData(data)
        mItemBean = data
        val titleTV: TextView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_title)
        titleTV!!.text = data?.selectionTitle

        // Each optional field is shown only when non-empty and is hidden otherwise, so a recycled
        // view never keeps a previous entry's price or description visible.
        if (!TextUtils.isEmpty(data?.price)) {
            helper.setVisible(com.gallafen.mall.goodslist3.R.id.game_item_price, true)
            val priceTV: TextView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_price)
            priceTV!!.text = GamePriceFormatter.format(data?.price, 12)
        } else {
            helper.setVisible(com.gallafen.mall.goodslist3.R.id.game_item_price, false)
        }
        if (!TextUtils.isEmpty(data?.selectionSmartWord)) {
            helper.setVisible(com.gallafen.mall.goodslist3.R.id.game_item_desc, true)
            helper.setText(com.gallafen.mall.goodslist3.R.id.game_item_desc, data?.selectionSmartWord)
        } else {
            helper.setVisible(com.gallafen.mall.goodslist3.R.id.game_item_desc, false)
        }
        data?.selectionPicUrl?.run {
            val imageView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic)
            ImageUtils.displayImageWithOptions(
                imageView!!,
                this,
                ImageUtils.getDefaultOptions().setLoadingResId(com.gallafen.mall.goodslist3.R.drawable.placeholder)
            )
        }
        // With no URL the placeholder is set directly; without this step a recycled view would
        // keep showing the previous entry's picture.
        if (data?.selectionPicUrl == null) {
            val picView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic)
            picView?.setImageResource(com.gallafen.mall.goodslist3.R.drawable.placeholder)
        }
        // The click passes this bind's data and the current itemPosition, and hands the listener a
        // new, empty BundleBuilder2.
        itemView.setOnClickListener {
            getListener<SelectionItemListener>()?.onItemClick(
                data,
                itemPosition,
                BundleBuilder2()
            )
        }
    }

    /**
     * Reports the bound entry as shown, again keyed by itemPosition, which the row holder turns
     * into a 1-based stat position.
     */
    override fun onVisibleToUserDelay() {
        getListener<SelectionItemListener>()?.onItemShow(data, itemPosition)
    }

    companion object {
        val LAYOUT_ID = com.gallafen.mall.goodslist3.R.layout.drglist_game3_rec_item

        val layoutId: Int
            @LayoutRes
            get() = LAYOUT_ID
    }
}
