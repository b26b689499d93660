/*
 * Renders a first-level entry of an option navigation list from an OptionNavItem.First. The
 * highlight flag picks the background colour, current picks the name colour, expandable and
 * expanded control the arrow, and hasSelected shows or hides a selected-option marker. Every
 * successful bind stores its item in currentData. The single click listener reads currentData when
 * a click happens and passes that item, the adapter position and dataList to the listener.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources.DrawableIds
import app.resources.ColorRes2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.gallafen.mall.goodslist3.menu.bean.OptionNavItem
import com.gallafen.mall.stat.LogViewHolder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class OptionNavFirstViewHolder(itemView: View) : LogViewHolder<OptionNavItem>(itemView) {

    companion object {
        val LAYOUT_ID = ResourceIdsBlockTwo.itemOptionNavFirst
    }

    private val groupNameTextView by lazy{
        itemView.findViewById<TextView>(ResourceIdsBlockOne.groupName)
    }

    private val arrowView by lazy{
        itemView.findViewById<ImageView>(ResourceIdsBlockOne.arrow)
    }

    private val selectedOptionView by lazy{
        itemView.findViewById<View>(ResourceIdsBlockOne.selectedOption)
    }

    /**
     * One builder is shared by every bind. Each bind sets the solid colour just before build, so
     * the background always uses the colour picked in this bind.
     */
    private val backgroundBuilder: DrawableCreator.Builder = DrawableCreator.Builder()
    private var currentData: OptionNavItem.First? = null

    override fun onBindData(data: OptionNavItem?) {
        super.onBindData(data)

        // A null item or any other OptionNavItem subtype returns here. In that case currentData
        // and all views keep the state from the previous bind.
        val dataData = data as? OptionNavItem.First ?: return
        currentData = dataData
        //设置背景颜色
        if (dataData.highlight) {
            // A highlighted entry gets a white background. Any other entry gets the light grey
            // #F6F6F6.
            itemView.background =
                backgroundBuilder.setSolidColor(Color.WHITE).build()
        } else {
            itemView.background =
                backgroundBuilder.setSolidColor(Color.parseColor("#F6F6F6")).build()
        }

        //设置名字
        groupNameTextView.text = dataData.name

        //设置颜色
        if (dataData.current) {
            groupNameTextView.setTextColor(
                ContextCompat.getColor(context, ColorRes2.selectedText)
            )
        } else {
            // A non-current name uses a fixed opaque dark colour rather than a colour resource.
            groupNameTextView.setTextColor(Color.parseColor("#FF111111"))
        }

        //设置折叠
        if (dataData.expandable) {
            arrowView.setVisible()
            // The arrow image is chosen only for expandable entries. For example, expandable=true
            // with expanded=false shows arrowCollapsed.
            arrowView.setImageResource(
                if (dataData.expanded) {
                    DrawableIds.arrowExpanded
                } else {
                    DrawableIds.arrowCollapsed
                }
            )
        } else {
            arrowView.setGone()
        }

        //已选选项
        if (dataData.hasSelected) {
            selectedOptionView.setVisible()
        } else {
            selectedOptionView.setGone()
        }

        // The same listener instance is attached on every bind. The bind does not change the
        // listener; only the item it reports changes, through currentData.
        itemView.setOnClickListener(clickListener)
    }

    /**
     * This is created once, when the holder is built. Because currentData is read at click time,
     * the item reported is the one from the latest successful bind.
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
