/*
 * Renders a second-level entry of the option navigation list from an OptionNavItem.Second. It
 * follows the same flow as the first-level holder: the highlight background, the stored
 * currentData and the shared click listener. Here, current shows an indicator view and switches
 * the name between two colour resources, and hasSelectedOptions controls the selected-option
 * marker. This holder has no arrow.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources.ColorRes2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.gallafen.mall.goodslist3.menu.bean.OptionNavItem
import com.gallafen.mall.stat.LogViewHolder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class OptionNavSecondViewHolder(itemView: View) : LogViewHolder<OptionNavItem>(itemView) {

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.itemOptionNavSecond
    }

    private val selectedView by lazy {
        itemView.findViewById<View>(ResourceIdsBlockOne.currentIndicator)
    }

    private val groupNameTextView by lazy {
        itemView.findViewById<TextView>(ResourceIdsBlockOne.groupName)
    }

    private val selectedOptionView by lazy {
        itemView.findViewById<View>(ResourceIdsBlockOne.selectedOption)
    }

    private var currentData: OptionNavItem.Second? = null
    private val backgroundBuilder: DrawableCreator.Builder = DrawableCreator.Builder()

    override fun onBindData(data: OptionNavItem?) {
        super.onBindData(data)

        // A null item or any other subtype returns early, so the views and currentData keep their
        // earlier values.
        val dataData = data as? OptionNavItem.Second ?: return
        currentData = dataData
        //设置背景
        if (dataData.highlight) {
            itemView.background =
                backgroundBuilder.setSolidColor(Color.WHITE).build()
        } else {
            itemView.background =
                backgroundBuilder.setSolidColor(Color.parseColor("#F6F6F6")).build()
        }

        //设置选择
        if (dataData.current) {
            // The indicator and the selected text colour always change together, so a current
            // entry is marked by both.
            selectedView.setVisible()
            groupNameTextView.setTextColor(ContextCompat.getColor(context, ColorRes2.selectedText))
        } else {
            selectedView.setGone()
            groupNameTextView.setTextColor(ContextCompat.getColor(context, ColorRes2.normalText))
        }

        //设置名字
        groupNameTextView.text = dataData.groupName

        //设置已选项
        if (dataData.hasSelectedOptions) {
            selectedOptionView.setVisible()
        } else {
            selectedOptionView.setGone()
        }

        // Reattaching the single listener on every bind keeps clicks tied to whatever currentData
        // holds at that moment.
        itemView.setOnClickListener(clickListener)

    }

    /**
     * If listener is null, a click does nothing. Otherwise, the handler reports the latest bound
     * Second item along with bindingAdapterPosition.
     */
    private val clickListener = View.OnClickListener {
        (listener as OnItemClickListener<OptionNavItem>?)?.onItemClicked(
            itemView,
            dataList,
            bindingAdapterPosition,
            currentData
        )
    }
}
