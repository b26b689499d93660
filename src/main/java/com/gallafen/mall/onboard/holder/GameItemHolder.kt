/*
 * Binds one GameItem into its cell. The selected mark is shown only when selected is true, and the
 * name is set as given. The icon is loaded from iconUrl with a placeholder while loading, no
 * animation and rounded corners.
 */
package com.gallafen.mall.onboard.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.onboard.DrawableIds
import com.gallafen.mall.onboard.LayoutIds
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.model.GameItem
import com.gallafen.mall.ui.resColor
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class GameItemHolder(itemView: View) : ItemViewHolder<GameItem>(itemView) {

    override fun onBindItemData(data: GameItem?) {
        super.onBindItemData(data)
        // Views are looked up again on every bind, and a null item still clears the name text and
        // hides the mark.
        val gameNameText = helper.findView(ViewIds.gameNameText) as TextView
        val gameIconImage = helper.findView(ViewIds.gameIcon) as ImageView
        val selectedMarkImage = helper.findView<View>(ViewIds.selectedMark)
        // Both false and null hide the mark; only an explicit true shows it.
        selectedMarkImage.visibility = if (data?.selected == true) View.VISIBLE else if (data?.selected == false) View.GONE else View.GONE
        gameNameText.text = data?.gameName
        val iconUrl = data?.iconUrl
        val options = ImageUtils.getDefaultOptions()
            .setLoadingResId(DrawableIds.defaultIcon)
            .setAnimated(false)
        options.setCornerRadius(10.resColor())
        ImageUtils.displayImageWithOptions(gameIconImage, iconUrl, options)


    }

    companion object {
        private val LAYOUT = LayoutIds.gameItem
    }

}
