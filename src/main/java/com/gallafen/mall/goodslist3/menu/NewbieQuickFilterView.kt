package com.gallafen.mall.goodslist3.menu

import android.content.Context
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition

/**
 * Card of recommended filters for a new user, shown above the option list: one row per condition
 * with a check box (turns that filter on or off) and a "try" link (applies it and closes the card).
 */
class NewbieQuickFilterView(context: Context) : LinearLayout(context) {
    var onCheckedChange: ((RecommendCondition, Boolean) -> Unit)? = null
    var onTryClick: ((RecommendCondition) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Rebuilds the rows; [isSelected] gives each box its state, and is asked again after a change.
     */
    fun bindConditions(items: List<RecommendCondition>, isSelected: (RecommendCondition) -> Boolean) {
        removeAllViews()
        items.forEach { item ->
            val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
            val box = CheckBox(context).apply {
                text = item.displayName
                isChecked = isSelected(item)
                setOnClickListener {
                    onCheckedChange?.invoke(item, isChecked)
                    isChecked = isSelected(item)
                }
            }
            row.addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            row.addView(TextView(context).apply {
                text = "试试"
                setOnClickListener { onTryClick?.invoke(item) }
            })
            addView(row)
        }
    }
}
