/*
 * Binds a GameBean to a row that shows the game name and icon. It reports visibility, invisibility
 * and clicks to a GameItemListener, passing the holder's position and bound data. The visibility
 * callbacks run after the base class's own handling, and each callback is skipped when no listener
 * is set.
 */
package com.gallafen.mall.main3.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.main3.bean.GameBean
import com.gallafen.mall.stat.LogViewHolder
import res.DimensUtils
import res.LayoutIds
import res.ViewIds

class GameItemHolder(itemView: View) : LogViewHolder<GameBean>(itemView) {

    companion object {
        val LAYOUT = LayoutIds.item_game
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // The listener is looked up on every call rather than cached, so a listener set after
        // binding still receives events.
        val l = this.listener as GameItemListener?
        if (l != null) {
            val pos = itemPosition
            val data = this.data
            l.onItemVisible(pos, data)
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        val l = this.listener as GameItemListener?
        if (l != null) {
            val pos = itemPosition
            val data = this.data
            l.onItemInvisible(pos, data)
        }
    }

    override fun onBindData(data: GameBean?) {
        super.onBindData(data)
        // A null bean leaves the name and icon views showing whatever they held before.
        data ?: return
        helper.getView<TextView>(ViewIds.tv_game_name).text = data.gameName

        // the "more games" entry shows a local image instead of a game icon
        val iconUrl = if (data.itemType == "search_more_game") ImageUtils.getWrappedResUrl(DimensUtils.DIPS120) else data.iconUrl
        ImageUtils.displayImage(helper.getView<ImageView>(ViewIds.iv_game_icon), iconUrl)

        // The click listener is replaced on every bind. itemPosition is read at click time, while
        // data is the bean captured when this bind ran.
        itemView.setOnClickListener {
            val l = this.listener as GameItemListener?
            if (l != null) {
                l.onItemClick(itemPosition, data)
            }
        }

    }




}
