/*
 * Binds one GameItem into a row that shows either a regular game or an "add" entry, and reports
 * exposure, taps and edit-button taps to the holder's listener. Exposure is reported at most once
 * per GameItem object, because the hasExposure flag is stored on the item and set after the first
 * report. What a row tap does depends on isAdd: add entries call onItemShown and other entries
 * call onItemClicked.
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
import com.gallafen.mall.onboard.holder.DialogBuilder as SwitchGameItemListener
import com.gallafen.mall.onboard.holder.ErrorMessages as ExtendedGameItemListener

class LocalGameItemHolder(itemView: View) : LogViewHolder<GameItem>(itemView) {
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        // The flag lives on the GameItem rather than the holder, so a recycled holder bound again
        // to the same object does not report it a second time.
        if (!data.hasExposure) {
            // A null listener yields null here, and the call is skipped; a listener of another
            // type throws ClassCastException.
            val listener = listener as SwitchGameItemListener?
            listener?.onItemExposed(data, true, itemPosition)
            // This runs even when the listener is null, so an exposure with no listener is never
            // reported later.
            data.hasExposure = true
        }
    }

    override fun onBindData(data: GameItem?) {
        super.onBindData(data)
        // Returning early leaves the text, icon and click listeners from the previous binding in
        // place.
        if (data == null) {
            return
        }
        helper.setText(ViewIds.gameName, data.gameName)
        if (data.isAdd) {
            ImageUtils.displayImageWithOptions(helper.getView(ViewIds.gameIcon) as ImageView, ImageUtils.getWrappedResUrl(DrawableIds.addGameIcon))
            itemView.setOnClickListener {
                val listener = listener as ExtendedGameItemListener?
                listener?.onItemShown(data, itemPosition)
            }
        } else {
            ImageUtils.displayImageWithOptions(helper.getView(ViewIds.gameIcon) as ImageView, data.iconUrl)

            itemView.setOnClickListener {
                val listener = listener as ExtendedGameItemListener?
                listener?.onItemClicked(data, true, itemPosition)
            }
        }
        // The listener is attached even when the button is hidden below.
        helper.setOnClickListener(ViewIds.editButton) {
            val listener = listener as ExtendedGameItemListener?
            listener?.onItemSelectionChanged(data, true, itemPosition)
        }
        // For example, isAdd false and isEditStatus true shows the button, while isAdd true hides
        // it whatever isEditStatus is.
        helper.setVisible(ViewIds.editButton, !data.isAdd && data.isEditStatus)
    }

    companion object {
        val LAYOUT: Int = LayoutIds.itemLocalGame
    }
}
