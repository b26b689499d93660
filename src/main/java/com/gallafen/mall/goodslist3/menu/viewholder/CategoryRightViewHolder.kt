/*
 * Binds one condition option node to a row that shows its name and, when selected, a visible
 * indicator plus selected state on the container and title. Clicks on the whole row go to the
 * listener with the bound item and its position.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.view.View
import android.widget.TextView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class CategoryRightViewHolder(itemView: View?) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    override fun onBindItemData(item: ConditionOptionNodeDTO?) {
        super.onBindItemData(item)

        val mainTitleTextView = helper.getView(ResourceIdsBlockOne.textView) as TextView
        mainTitleTextView.text = item?.name

        // A null or unselected item gets INVISIBLE rather than GONE, so the indicator keeps its
        // space and the title does not shift between states.
        helper.getView<View>(ResourceIdsBlockOne.selectedIndicator).visibility = if (item?.isSelected == true) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        helper.getView<View>(ResourceIdsBlockOne.container).isSelected = item?.isSelected ?: false
        mainTitleTextView.isSelected = item?.isSelected ?: false

        helper.getRootView().setOnClickListener {
            (listener as ConditionOptionClickListener?)?.onItemClick(item, itemPosition)
        }
    }

    companion object {
        private val LAYOUT_ID = ResourceIdsBlockTwo.categoryRightItem

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
