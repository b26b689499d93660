/*
 * Binds a title row by showing a GameItem's gameName in the title view; a null item passes a null
 * name to helper.f.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class SelectGameTitleHolder(itemView: View): LogViewHolder<GameItem>(itemView) {

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        helper.f(ViewIds.tv_title, data?.gameName)
    }

    companion object {
        val LAYOUT = LayoutIds.item_select_game_title
    }
}
