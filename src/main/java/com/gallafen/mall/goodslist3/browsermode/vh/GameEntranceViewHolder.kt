/*
 * Shows one game entrance row, with the game's name and its icon loaded from a URL, and sends taps
 * on the whole row to the holder's listener as the row's adapter position and the bound data. The
 * listener must be null or implement OnItemClickListener2. Because of the hard cast, any other
 * listener type throws when the row is tapped.
 */
package com.gallafen.mall.goodslist3.browsermode.vh

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.goodslist3.bean.browsingmode.GameEntranceInfo
import com.gallafen.mall.stat.LogViewHolder

class GameEntranceViewHolder(itemView: View) : LogViewHolder<GameEntranceInfo>(itemView) {

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.item_game_entrance

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    /**
     * Looked up once, on first use, and kept nullable, so a layout without this id only skips the
     * icon.
     */
    private val gameIconImageView: ImageLoadView? by lazy {
        return@lazy itemView.findViewById<ImageLoadView>(ResourceIdsBlockOne.game_icon)
    }

    private val gameNameTextView: TextView? by lazy {
        return@lazy itemView.findViewById<TextView>(ResourceIdsBlockOne.game_name)
    }

    override fun onBindData(data: GameEntranceInfo?) {
        super.onBindData(data)
        gameNameTextView?.text = data?.gameName
        gameIconImageView?.setImageUrl(data?.gameIconUrl)
        // Set again on every bind so that the lambda captures this bind's data. adapterPosition is
        // read at tap time, so it gives the row's current position.
        itemView.setOnClickListener {
            (listener as OnItemClickListener2?)?.onItemClick(
                adapterPosition, data
            )
        }
    }

    // Notified when a game entrance item is clicked
    interface OnItemClickListener2 {
        fun onItemClick(position: Int, data: GameEntranceInfo?)
    }
}
