/*
 * Binds one entry in a list of filter groups. The background shade and rounded corner depend on
 * where the entry sits relative to the selected group, and the selected entry also gets a mark and
 * the selected text color. Views are looked up lazily, one drawable builder is reused across
 * binds, and one click listener reports whatever data was bound last.
 */
package com.gallafen.mall.goodslist3.menu.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources.ColorRes2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.stat.LogViewHolder
import com.noober.background.drawable.DrawableCreator
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.sdk.passport.account.core.util.dpToPxFloat
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

/**
 *
 * @description 筛选项group列表
 */
class GoodsOptionGroupViewHolder(itemView: View) : LogViewHolder<SearchCondition?>(itemView) {

    /**
     * Set on each non-null bind and read by clickListener when a click happens, so the single
     * listener reports the item bound most recently.
     */
    private var currentData: SearchCondition? = null

    private val selectedView: View by lazy {
        itemView.findViewById(ResourceIdsBlockOne.selectedMark)
    }
    private val groupNameTextView: TextView by lazy {
        itemView.findViewById(ResourceIdsBlockOne.groupName)
    }
    private val selectedOptionView: View by lazy {
        itemView.findViewById(ResourceIdsBlockOne.selectedOptionMark)
    }
    /**
     * Shared by every bind, but each branch below sets both the fill color and all four radii, so
     * color and radii from an earlier bind do not carry over.
     */
    private val backgroundBuilder: DrawableCreator.Builder = DrawableCreator.Builder()
    private val backgroundCornerRadius: Float by lazy {
        dpToPxFloat(8)
    }
    /**
     * The position comes from bindingAdapterPosition when the click happens, not when the item is
     * bound, so it follows later moves in the adapter.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        (listener as OnItemClickListener<Any?>?)?.onItemClicked(
            itemView,
            dataList,
            bindingAdapterPosition,
            currentData
        )
    }

    // 背景选中白色，未选中为灰白色背景
    override fun onBindData(data: SearchCondition?) {
        super.onBindData(data)
        if (data == null) return
        currentData = data

        // selectedIndex: 0 selected, 1 and -1 neighbours of the selected group
        itemView.background = when (data.selectedIndex) {
            0 -> {
                backgroundBuilder.setSolidColor(-0x1).setCornersRadius(0f, 0f, 0f, 0f).build()
            }

            // Each neighbour rounds a different single corner by backgroundCornerRadius on the
            // gray-white fill. Any other index gets the same fill with square corners.
            1 -> {
                backgroundBuilder.setSolidColor(Color.parseColor("#F6F6F6"))
                    .setCornersRadius(0f, 0f, 0f, backgroundCornerRadius)
                    .build()
            }

            -1 -> {
                backgroundBuilder.setSolidColor(Color.parseColor("#F6F6F6"))
                    .setCornersRadius(0f, backgroundCornerRadius, 0f, 0f)
                    .build()
            }

            else -> {
                backgroundBuilder.setSolidColor(Color.parseColor("#F6F6F6")).setCornersRadius(0f, 0f, 0f, 0f).build()
            }
        }

        // Only index 0 shows the selected mark and the selected text color. Every other entry
        // hides the mark with gone.
        if (data.selectedIndex == 0) {
            selectedView.setVisible()
            groupNameTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes2.groupNameSelected
                )
            )
        } else {
            selectedView.setGone()
            groupNameTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorRes2.groupNameNormal
                )
            )
        }
        groupNameTextView.text = data.groupName
        // This check does not depend on selectedIndex, so an unselected group can still show the
        // mark.
        if (data.hasSelectedOptions) {
            selectedOptionView.setVisible()
        } else {
            selectedOptionView.setGone()
        }

        itemView.setOnClickListener(clickListener)
    }

    companion object {

        private val LAYOUT_ID = ResourceIdsBlockTwo.goodsOptionGroupItem
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
