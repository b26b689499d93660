/*
 * Binds one guidance-word chip inside a game result row. The first position gets a fixed hot style
 * when the word allows it, and other positions take their colours from the word's promotion
 * settings through GoodsPromotion. A promotion icon appears only when an image URL exists. A click
 * reports the word through GameResultListener with a null item, which GameTagResultItemHolder
 * replaces with its own bound row.
 */
package com.gallafen.mall.search.holder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.search.model.GameGuidanceWord
import com.gallafen.mall.search.model.GoodsPromotion
import com.gallafen.mall.stat.LogViewHolder
import app.resources2.IdRes2
import app.resources2.LayoutIds

class GameItemWordViewHolder(itemView: View) : LogViewHolder<GameGuidanceWord>(itemView) {
    companion object {
        val LAYOUT = LayoutIds.game_item_word
    }

    override fun onBindData(data: GameGuidanceWord?) {
        super.onBindData(data)
        // A null word returns early, so the views keep whatever the previous bind set.
        data ?: return
        val title = helper.getView(IdRes2.tv_word) as TextView
        val layout = helper.getView(IdRes2.card_word) as CardView
        var text = data.displayName
        var fontColor: Int
        var backgroundColor: Int
        // Only adapter position 0 can be hot. canShowHot == true treats null as false, so a word
        // at position 0 without the flag falls through to the promotion colours.
        if (adapterPosition == 0 && data.canShowHot == true) {
            // The hex literal is outside Int range and so is a Long, hence toInt() to get the ARGB
            // colour int.
            fontColor = 0xFFFF8A05.toInt()
            backgroundColor = Color.parseColor("#FFF3E6")
            text = String.format("%s%s", "\uD83D\uDD25", data.displayName)
        } else {
            fontColor = GoodsPromotion.run { data.goodsPromotionUrl.resolveFontColor() }
            backgroundColor =
                GoodsPromotion.run { data.goodsPromotionUrl.resolveBackgroundColor() }
        }

        title.text = text
        title.setTextColor(fontColor)
        layout.setCardBackgroundColor(backgroundColor)
        // The icon must be hidden in the empty case because holders are recycled and may still
        // show an earlier word's icon.
        if (data.goodsPromotionUrl?.imageUrl.isNullOrEmpty()) {
            helper.setVisible(IdRes2.iv_promotion_icon, false)
        } else {
            helper.setVisible(IdRes2.iv_promotion_icon, true)
            val icon = helper.getView(IdRes2.iv_promotion_icon) as ImageView
            ImageUtils.displayImageWithOptions(icon, data.goodsPromotionUrl?.imageUrl)
        }

        // adapterPosition is read when the click happens, not when the holder is bound.
        helper.getRootView().setOnClickListener {
            (listener as GameResultListener?)?.onWordClick(
                null,
                data,
                adapterPosition
            )
        }
    }
}
