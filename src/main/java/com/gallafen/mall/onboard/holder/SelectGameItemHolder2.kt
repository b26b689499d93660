/*
 * Binds a GameItem into a selectable game row by showing its name and icon and marking the row
 * view selected from the item's flag. A null flag counts as unselected. Clicks and delayed
 * visibility are forwarded to the holder's listener, cast to GameItemListener.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

/**
 * 引导页游戏项控制类2
 */
class SelectGameItemHolder2(itemView: View): LogViewHolder<GameItem>(itemView) {

    /**
     * Runs after the row has stayed visible, and reports an exposure with the item's current
     * selection flag.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GameItemListener?)?.onItemExposed(data, data.selected ?: false, itemPosition)
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        helper.f(ViewIds.tv_game_name, data.gameName)
        ImageUtils.displayImage(helper.b(ViewIds.iv_game_icon) as ImageView, data.iconUrl)

        itemView.isSelected = data.selected ?: false

        // Read once at bind time, so a click reports the state the row was bound with until it is
        // rebound.
        val selected = data.selected ?: false
        itemView.setOnClickListener {
            (listener as GameItemListener?)?.onItemClicked(data, selected, itemPosition)
        }
    }

    companion object {
        val LAYOUT = LayoutIds.item_select_game

        val LAYOUT_SEARCH = LayoutIds.item_select_game_search
    }
}
