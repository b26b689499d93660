/*
 * Binds one secondary tab: its name, an indicator bar, a highlighted background and an optional
 * dot. Whether the tab is selected and whether it shows the dot are asked of the holder's
 * TabClickListener rather than taken from the item. The listener therefore owns the selection
 * state, and rows only change look when they are bound again. The same holder serves both tab
 * layouts exposed by the companion.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class SecondaryTabViewHolder(itemView: View) : ItemViewHolder<ConditionOptionNodeDTO>(itemView) {

    private val tvTabName = itemView.findViewById<TextView>(R.id.tvTabName)
    private val tabIndicator = itemView.findViewById<View>(R.id.tabIndicator)
    private val tabDot = itemView.findViewById<View>(R.id.tabDot)

    override fun onBindItemData(data: ConditionOptionNodeDTO?) {
        super.onBindItemData(data)
        data ?: return
        tvTabName.text = data.name
        // If the listener is not a TabClickListener, tab is null, so the row is drawn unselected
        // and without a dot.
        val tab = listener as? TabClickListener
        // Selection is looked up by position, so a listener that reports position 2 as selected
        // highlights only the row bound at itemPosition 2.
        if (tab?.isTabSelected(itemPosition) == true) {
            tabIndicator.visibility = View.VISIBLE
            tvTabName.setTextColor(ContextCompat.getColor(context, R.color.selectedTextColor))
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.selectedTabBackground))
        } else {
            tabIndicator.visibility = View.GONE
            tvTabName.setTextColor(ContextCompat.getColor(context, R.color.tabUnselectedTextColor))
            tvTabName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.unselectedTabBackground))
        }
        tabDot.visibility = if (tab?.hasTabDot(data) == true) View.VISIBLE else View.GONE
        // The listener is cast again at click time, so the tap goes to whatever listener the
        // holder has when it is clicked.
        itemView.setOnClickListener {
            (listener as? TabClickListener)?.onTabClicked(data, itemPosition)
        }
    }

    interface TabClickListener {
        fun isTabSelected(position: Int): Boolean

        fun hasTabDot(data: ConditionOptionNodeDTO): Boolean

        fun onTabClicked(data: ConditionOptionNodeDTO, position: Int)
    }

    companion object {
        private val FIRST_TAB_LAYOUT_ID = R.layout.item_level_1_tab_2u
        private val SECOND_TAB_LAYOUT_ID = R.layout.item_level_1_tab_2u_ice

        fun getFirstTabLayoutId(): Int {
            return FIRST_TAB_LAYOUT_ID
        }

        fun getSecondTabLayoutId(): Int {
            return SECOND_TAB_LAYOUT_ID
        }
    }
}
