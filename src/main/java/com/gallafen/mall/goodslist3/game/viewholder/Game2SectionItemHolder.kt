/*
 * Binds a pair of selection entries into one row with a left half and a right half, each showing a
 * title, a description line and a picture. Entry 1 of the list fills the left views (item_left and
 * the unsuffixed ids), and entry 0 fills the right views (item_right and the ids ending in 2).
 * Clicks report the entry with its list index as position to a SelectionItemListener from
 * getListener, and the delayed visibility callback reports every entry.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.common.BundleBuilder2
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.bean.SelectionItemDTO
import com.gallafen.mall.stat.LogViewHolder

/**
 * 双列游戏推荐, 每个游戏item ViewHolder
 */
class Game2SectionItemHolder(view: View) : LogViewHolder<List<SelectionItemDTO>>(view) {
    private var mItemBean: List<SelectionItemDTO>? = null


    override fun onBindData(data: List<SelectionItemDTO>?) {
        super.onBindData(data)
        mItemBean = data
        data?.run {
            // get(1) and get(0) read fixed indices, so binding both halves takes a list of at
            // least two entries.
            this?.get(1)?.run {
                val titleTV: TextView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_title)
                titleTV!!.text = this?.selectionTitle
                // The description goes into the game_item_price view. An empty string is set when
                // it is missing, so a recycled row shows no stale text.
                if (!TextUtils.isEmpty(selectionSmartWord)) {
                    helper.setText(com.gallafen.mall.goodslist3.R.id.game_item_price, this?.selectionSmartWord)
                } else {
                    helper.setText(com.gallafen.mall.goodslist3.R.id.game_item_price, "")
                }
                selectionPicUrl?.run {
                    val imageView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic)
                    ImageUtils.displayImageWithOptions(
                        imageView!!,
                        this,
                        ImageUtils.getDefaultOptions().setLoadingResId(com.gallafen.mall.goodslist3.R.drawable.placeholder)
                    )
                }
                // A null URL sets the placeholder directly, so the previous pair's picture is not
                // left on a recycled row.
                if (selectionPicUrl == null) {
                    val picView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic)
                    picView?.setImageResource(com.gallafen.mall.goodslist3.R.drawable.placeholder)
                }
                // The click reports this entry with the fixed position 1, its index in the list,
                // rather than the row's itemPosition.
                helper.getView<View>(com.gallafen.mall.goodslist3.R.id.item_left).setOnClickListener {
                    getListener<SelectionItemListener>()?.onItemClick(
                        this,
                        1,
                        BundleBuilder2()
                    )
                }
            }

            this?.get(0)?.run {
                val titleTV: TextView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_title2)
                titleTV!!.text = this?.selectionTitle
                if (!TextUtils.isEmpty(selectionSmartWord)) {
                    helper.setText(com.gallafen.mall.goodslist3.R.id.game_item_price2, this?.selectionSmartWord)
                } else {
                    helper.setText(com.gallafen.mall.goodslist3.R.id.game_item_price2, "")
                }
                this?.selectionPicUrl?.run {
                    val imageView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic2)
                    ImageUtils.displayImageWithOptions(
                        imageView!!,
                        this,
                        ImageUtils.getDefaultOptions().setLoadingResId(com.gallafen.mall.goodslist3.R.drawable.placeholder)
                    )
                }
                if (selectionPicUrl == null) {
                    val picView: ImageView? = helper.getView(com.gallafen.mall.goodslist3.R.id.game_item_pic2)
                    picView?.setImageResource(com.gallafen.mall.goodslist3.R.drawable.placeholder)
                }
                // The right half reports index 0.
                helper.getView<View>(com.gallafen.mall.goodslist3.R.id.item_right).setOnClickListener {
                    getListener<SelectionItemListener>()?.onItemClick(
                        this,
                        0,
                        BundleBuilder2()
                    )
                }
            }
        }
    }

    /**
     * Each entry is reported with the same itemPosition, the row's own position. Both halves
     * therefore share one position in show events, while clicks carry 0 or 1.
     */
    override fun onVisibleToUserDelay() {
        data?.forEach {
            getListener<SelectionItemListener>()?.onItemShow(it, itemPosition)
        }
    }

    companion object {
        val LAYOUT_ID = com.gallafen.mall.goodslist3.R.layout.drglist_game3_rec_section_item

        val layoutId: Int
            @LayoutRes
            get() = LAYOUT_ID
    }
}
