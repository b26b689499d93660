/*
 * Binds a GameItem into a switch-game row by showing its name and an icon, using a bundled
 * drawable for the item named "更多游戏" and iconUrl for the others. The row at position 0 gets its
 * own background and text colour. Because holders are reused across positions, the layout's
 * original styling is saved once and put back for every other position. Clicks go to the listener
 * as a DialogBuilder.
 */
package com.gallafen.mall.onboard.holder

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.DrawableIds
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.OnboardExtraResourceIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

/**
 * 引导页切换游戏项控制类
 */
class SwitchGameItemHolder(itemView: View): LogViewHolder<GameItem>(itemView) {

    /**
     * May be null if the layout has no background; restoring null then leaves the row without one.
     */
    private var defaultBackground: Drawable? = null
    private lateinit var defaultTextColors: ColorStateList

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        (helper.b(ViewIds.tv_switch_game_name) as TextView).text = data.gameName
        // Matched on the exact display text, so any other name, even a near match, loads iconUrl.
        if (data.gameName == "更多游戏") {
            ImageUtils.displayImage(helper.b(ViewIds.iv_switch_game_icon) as ImageView,ImageUtils.getWrappedResUrl(DrawableIds.ic_more_games))
        } else {
            ImageUtils.displayImage(helper.b(ViewIds.iv_switch_game_icon) as ImageView, data.iconUrl)
        }

        // Only position 0 gets the first-item background and text colour. Other positions get the
        // layout's original background and text colour back.
        val itemLayout = helper.b(ViewIds.ll_switch_game_item) as LinearLayout
        val nameView = helper.b(ViewIds.tv_switch_game_name) as TextView
        // The lateinit colours act as a run-once flag, and the styling is saved before any
        // first-item styling is applied, so a holder first bound at position 0 still keeps the
        // layout's own defaults.
        if (!::defaultTextColors.isInitialized) {
            defaultBackground = itemLayout.background
            defaultTextColors = nameView.textColors
        }
        if (itemPosition == 0) {
            (helper.b(ViewIds.ll_switch_game_item) as LinearLayout).setBackgroundResource(DrawableIds.bg_switch_game_first)
            (helper.b(ViewIds.tv_switch_game_name) as TextView).setTextColor(itemView.resources.getColor(OnboardExtraResourceIds.firstResId))
        } else {
            itemLayout.background = defaultBackground
            nameView.setTextColor(defaultTextColors)
        }

        // The selected argument is always true, whatever the item's flag.
        itemView.setOnClickListener {
            (listener as DialogBuilder?)?.onItemClicked(data, true, itemPosition)
        }
    }


    companion object {
        val LAYOUT = LayoutIds.item_switch_game
    }
}
