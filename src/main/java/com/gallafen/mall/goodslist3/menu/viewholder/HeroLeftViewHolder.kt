/*
 * Binds one ConditionOptionNodeDTO to a row that shows the node's name and mirrors its isSelected
 * flag on three views: the text, a selection mark and a background view. On each bind it also sets
 * a click handler on the row, which sends the item and its position to the listener cast as
 * ConditionOptionClickListener.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView

import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class HeroLeftViewHolder(itemView: View?) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.itemHeroLeft
    }

    override fun onBindItemData(item: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)

        val infoView = helper.getView<View>(ResourceIdsBlockOne.textView)
        val textView = infoView as TextView
        textView.text = item?.name
        // A null item is treated as not selected, so the text, the mark and the background all
        // show the unselected state.
        textView.isSelected = item?.isSelected ?: false

        // The mark keeps its space when hidden
        helper.getView<View>(ResourceIdsBlockOne.selectedMark).visibility =
            if (item != null && item.isSelected) View.VISIBLE else View.INVISIBLE
        // This reads the same flag as the text, so the background and the text always agree on
        // selection.
        helper.getView<View>(ResourceIdsBlockOne.selectedBackground).isSelected = item?.isSelected ?: false
        // The handler is set again on every bind so that its closure holds this bind's item. If
        // listener is null, a click does nothing.
        helper.rootView?.setOnClickListener {
            (listener as ConditionOptionClickListener?)?.onItemClick(item, itemPosition)
        }
    }
}
