/*
 * Binds a GameItem with its selected state into a row, using either the normal or the search
 * layout. It reports exposure and taps through the listener cast to SelectGameItemListener. Each
 * report passes whether the item counts as selected, and a null selected value is treated as
 * false.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.onboard.holder.GameItemListener as SelectGameItemListener

class SelectGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    companion object {
        /**
         * Both layouts are bound by the same onBindData, so each needs views with the gameName,
         * gameIcon and addIcon ids.
         */
        val LAYOUT = LayoutIds.itemSelectGame
        val LAYOUT_SEARCH = LayoutIds.itemSelectGameSearch
    }

    /**
     * This is reassigned on every bind.
     */
    private var addIconView: ImageView? = null

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The selected flag is read fresh each time, so it reflects any change made since binding.
        val listener = listener as SelectGameItemListener?
        listener?.onItemExposed(data, data.selected == true, itemPosition)
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        if (data == null) {
            return
        }
        helper.setText(ViewIds.gameName, data.gameName)
        ImageUtils.displayImageWithOptions(
            helper.getView(ViewIds.gameIcon) as ImageView,
            data.iconUrl
        )

        addIconView = helper.getView(ViewIds.addIcon) as ImageView
        // Setting the view's selected state lets drawables that use state_selected show the
        // choice.
        itemView.isSelected = data.selected == true
        // selection state as of binding time is reported on click
        val isSelected = data.selected == true
        // For example, if an item bound with selected false is later set to true without a rebind,
        // a tap still passes false.
        itemView.setOnClickListener {
            val listener = listener as SelectGameItemListener?
            listener?.onItemClicked(data, isSelected, itemPosition)
        }
    }
}
