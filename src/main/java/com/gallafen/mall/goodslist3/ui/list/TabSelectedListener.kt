package com.gallafen.mall.goodslist3.ui.list

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/**
 * Recolours the newly selected game tab and the one it replaces, so only the current tab
 * shows the selected text colour.
 */
class TabSelectedListener : RecyclerTabLayout.OnTabSelectedListener {
    override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
        (selectedViewHolder as? GameTabViewHolder)?.changeSelect()
        (preSelectedViewHolder as? GameTabViewHolder)?.changeSelect()
    }
}
