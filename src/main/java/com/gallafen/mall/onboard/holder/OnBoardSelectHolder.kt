/*
 * Binds a GameItem into a selectable row with a name, an icon and a recommend tag, and reports
 * exposure and taps to the listener cast to SwitchGameItemListener. Unlike the local-game row, it
 * keeps no exposure flag, so every call to onVisibleToUserDelay reports again. Both callbacks
 * always pass true as the second argument.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.onboard.holder.DialogBuilder as SwitchGameItemListener

class OnBoardSelectHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()

        // Nothing here checks whether the item was already reported, so the callback runs each
        // time this method runs.
        val listener = listener as SwitchGameItemListener?
        listener?.onItemExposed(data, true, itemPosition)
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)

        // This runs before the null check, so null data hides the tag.
        helper.setVisible(ViewIds.recommendTag, data?.isRecommend == true)

        // For null data, the name, icon and click listener from the earlier binding remain in
        // place.
        if (null != data) {
            (helper.getView(ViewIds.selectGameName) as TextView).text = data.gameName
            ImageUtils.displayImageWithOptions(helper.getView(ViewIds.selectGameIcon) as ImageView, data.iconUrl)
            itemView.setOnClickListener {
                val listener = listener as SwitchGameItemListener?
                listener?.onItemClicked(data, true, itemPosition)
            }
        }
    }

    companion object {
        val LAYOUT: Int = LayoutIds.itemOnBoardSelect
    }
}
