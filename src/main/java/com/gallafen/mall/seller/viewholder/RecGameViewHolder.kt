package com.gallafen.mall.seller.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.seller.LayoutIds
import com.gallafen.mall.seller.SellerIdsC
import com.gallafen.mall.seller.ViewIds
import com.gallafen.mall.seller.bean.SellerGame
import com.gallafen.mall.stat.LogViewHolder

/**
 * 推荐游戏列表
 */
class RecGameViewHolder(itemView: View) : LogViewHolder<SellerGame>(itemView) {

    companion object {
        private val LAYOUT = LayoutIds.recGameItem
        private val ID_MORE_GAME = "more_game"

        fun getMoreGameId(): String = ID_MORE_GAME

        fun getLayout(): Int {
            return LAYOUT
        }
    }

    override fun onBindData(data: SellerGame?) {
        super.onBindData(data)

        helper.getView<TextView>(ViewIds.title).text = data?.name

        // The "more_game" entry uses a bundled resource icon instead of iconUrl. Null data takes
        // the else branch with a null URL.
        if (data?.gameId == ID_MORE_GAME) {
            ImageUtils.displayImage(helper.getView<ImageView>(ViewIds.icon), ImageUtils.getWrappedResUrl(SellerIdsC.thirdResId))
        } else {
            ImageUtils.displayImage(helper.getView<ImageView>(ViewIds.icon), data?.iconUrl)
        }

        // The click listener is set again on every bind, so a recycled view reports its current
        // data. The listener must be a RecGameListener or null, or the cast throws.
        itemView.setOnClickListener { (listener as RecGameListener?)?.onItemClick(itemPosition, data) }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (listener as RecGameListener?)?.onItemVisible(itemPosition, data)
    }
}
