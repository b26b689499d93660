/*
 * Binds a GameItem into a hot-game cell and reports clicks and exposure through the holder's
 * listener, cast to GameItemListener and skipped when absent. onBindData fills the name and icon,
 * installs the click handler and picks the add-icon image from the selected flag.
 * onVisibleToUserDelay reports exposure and then marks the item as exposed.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.DrawableIds
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.stat.LogViewHolder

class HotGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {

    private var addIconView: ImageView? = null

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        // A null item skips all of this, so the cell keeps whatever views and click handler it had
        // from its previous bind.
        data?.let {
            addIconView = helper.findView(ViewIds.addIcon) as ImageView
            helper.setText(ViewIds.hotGameName, it.gameName)
            val iconView = helper.findView(ViewIds.hotGameIcon) as ImageView
            ImageUtils.displayImageWithOptions(iconView, it.iconUrl)
            // A null selected counts as false. The value is captured at bind time, so a click
            // reports the state from the last bind even if the item changed afterwards.
            val selected = it.selected ?: false

            itemView.setOnClickListener {
                (listener as GameItemListener?)?.onItemClicked(data, selected, itemPosition)
            }

            // The same add-icon view shows one of two drawables: true shows the selected image,
            // while false or null shows the unselected one.
            if (selected) {
                ImageUtils.displayImageWithOptions(helper.findView(ViewIds.addIcon) as ImageView, ImageUtils.getWrappedResUrl(DrawableIds.selectedIcon))
            } else {
                ImageUtils.displayImageWithOptions(helper.findView(ViewIds.addIcon) as ImageView, ImageUtils.getWrappedResUrl(DrawableIds.unselectedIcon))
            }
        }

    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as GameItemListener?)?.onItemExposed(data, data.selected ?: false, itemPosition)
        // The flag is set after the callback, so the listener still sees it as it was before this
        // exposure.
        data.hasExposure = true
    }

    companion object {
        private val LAYOUT = LayoutIds.hotGameItem

    }

}
