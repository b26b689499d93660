/*
 * Binds a plain GameItem search row. It uses its own nested ResultItemListener rather than
 * GameResultListener, so hosts of this holder implement that interface. Binding sets the name,
 * description and a rounded icon with a placeholder. Exposure and clicks report the bound game
 * with itemPosition. Unlike GameBuyerResultItemHolder, it always shows the description and has no
 * transfer tag.
 */
package com.gallafen.mall.search.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.search.model.GameItem
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.dpToPx
import app.resources2.DrawableIds
import app.resources2.IdRes2
import app.resources2.LayoutIds

/**
 * 搜索结果列表
 */
class ResultItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {
    companion object {
        val LAYOUT = LayoutIds.search_result_item
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as ResultItemListener?)?.onItemExposed(
            data,
            itemPosition
        )
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        val titleView = helper.getView(IdRes2.tv_game_name) as TextView
        val descView = helper.getView(IdRes2.tv_game_desc) as TextView
        val icon = helper.getView(IdRes2.iv_game_icon) as ImageView
        titleView.text = data?.gameName
        descView.text = data?.desc
        // Options are built fresh on each bind: default options, a placeholder while loading, no
        // animation and corners of dpToPx(5).
        val options = ImageUtils.getDefaultOptions()
             .setLoadingResId(DrawableIds.default_game_icon)
             .setAnimated(false)
             .apply {
                 setCornerRadius(dpToPx(5))
             }
        ImageUtils.displayImageWithOptions(icon, data?.iconUrl, options)

        // The nullable cast gives null when no listener is attached, and the click then does
        // nothing.
        itemView.setOnClickListener {
            (listener as ResultItemListener?)?.onItemClick(
                data,
                itemPosition
            )
        }
    }

    /**
     * Both callbacks can receive a null game, because the bound data is nullable.
     */
    interface ResultItemListener {
        fun onItemClick(game: GameItem?, position: Int)
        fun onItemExposed(game: GameItem?, position: Int)
    }
}
