/*
 * Binds one secondary filter option as a name with a check mark, styled by the option's isSelected
 * flag, and forwards taps to an OptionClickListener. Each bind sets colour, typeface and check
 * visibility in both branches, so a recycled row never keeps the previous option's state.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * 二级筛选选项
 */
class SecondaryOptionViewHolder(itemView: View) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    private val tvOptionName: TextView = itemView.findViewById(R.id.tvOptionName)
    private val ivOptionCheck: ImageView = itemView.findViewById(R.id.ivOptionCheck)

    override fun onBindItemData(data: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        // A null item leaves the row exactly as it was last bound.
        data ?: return

        tvOptionName.text = data.name
        if (data.isSelected) {
            tvOptionName.setTextColor(ContextCompat.getColor(context, R.color.selectedTextColor))
            tvOptionName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            ivOptionCheck.setVisibility(View.VISIBLE)
        } else {
            tvOptionName.setTextColor(ContextCompat.getColor(context, R.color.optionUnselectedTextColor))
            tvOptionName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            ivOptionCheck.setVisibility(View.GONE)
        }

        // Listeners of any other type are ignored by the safe cast. itemPosition is read when the
        // tap happens, while data is the item from this bind.
        itemView.setOnClickListener {
            (listener as? OptionClickListener)?.onOptionClicked(data, itemPosition)
        }
    }

    interface OptionClickListener {
        fun onOptionClicked(data: ConditionOptionNodeDTO, position: Int)
    }

    companion object {
        private val LAYOUT_ID = R.layout.item_level_2_option_2u

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
