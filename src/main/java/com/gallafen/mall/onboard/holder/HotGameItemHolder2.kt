/*
 * Binds a GameItem into the second hot-game cell layout, showing a recommend tag and forwarding
 * clicks and exposure through the listener cast to GameItemListener. Unlike HotGameItemHolder it
 * has no selected-state icon, and the selected flag is only passed on to the listener.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class HotGameItemHolder2(itemView: View) : LogViewHolder<GameItem>(itemView) {


    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        // This runs before the null check, so a null item or a null isRecommend hides the tag.
        helper.setVisible(ViewIds.recommendTag, data?.isRecommend?: false)
        data?.let {
            helper.setText(ViewIds.hotGameName, it.gameName)
            val iconView = helper.findView(ViewIds.hotGameIcon) as ImageView
            ImageUtils.displayImageWithOptions(iconView, it.iconUrl)
            val selected = it.selected ?: false

            itemView.setOnClickListener {
                (listener as GameItemListener?)?.onItemClicked(data, selected, itemPosition)
            }

        }

    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GameItemListener?)?.onItemExposed(data, data.selected ?: false, itemPosition)
        // The item is marked only after onItemExposed runs, in the same order as
        // HotGameItemHolder.
        data.hasExposure = true
    }

    companion object {
        /**
         * Unlike the other holders' LAYOUT, this one is public, so it can be referenced from
         * outside the class.
         */
        val LAYOUT = LayoutIds.hotGameItem2

    }

}
