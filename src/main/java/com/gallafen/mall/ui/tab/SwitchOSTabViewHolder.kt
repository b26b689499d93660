/*
 * Renders one OS tab as a ButtonView. Each bind first restyles the row as selected or unselected,
 * then sets its label to the OS name. Selection is found by comparing this row's adapter position
 * with the current item of the tab layout's listener. If that listener is not a
 * DefaultTabEventListener, the styling is left unchanged.
 */
package com.gallafen.mall.ui.tab

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.bean.GameOS
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import mallres.ColorRes2

class SwitchOSTabViewHolder(itemView: View) : ItemViewHolder<GameOS>(itemView) {
    private var mSelected = false

    override fun onBindItemData(data: GameOS?) {
        super.onBindItemData(data)
        changeSelect()
        (itemView as? ButtonView)?.text = data?.osName
    }

    private fun changeSelect() {
        // Without a DefaultTabEventListener there is no current item to compare against, so the
        // method returns early and mSelected keeps its previous value.
        val bagAdapter = listener as? RecyclerTabLayout.DefaultTabEventListener<*> ?: return
        // Example: with currentItem 2, only the row at adapter position 2 gets the selected
        // background, the bold face and the selected text colour; every other row is reset to a
        // transparent, normal style.
        val isSelected = adapterPosition == bagAdapter.currentItem
        if (!isSelected) {
            itemView.setBackgroundColor(Color.TRANSPARENT)
            (itemView as? ButtonView)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            (itemView as? ButtonView)?.setTextColor(context.resources.getColor(ColorRes2.tabTextNormal))
        } else {
            itemView.setBackgroundColor(context.resources.getColor(ColorRes2.tabBgSelected))
            (itemView as? ButtonView)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            (itemView as? ButtonView)?.setTextColor(context.resources.getColor(ColorRes2.tabTextSelected))
        }
        mSelected = isSelected
    }
}
