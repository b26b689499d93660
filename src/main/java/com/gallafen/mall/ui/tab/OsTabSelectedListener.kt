package com.gallafen.mall.ui.tab

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.bean.GameOS
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

/** Hands the name of the OS tab the user selects to the screen's callback. */
class OsTabSelectedListener(
    private val callback: (String) -> Unit,
    private val gameOs: List<GameOS>?
) : RecyclerTabLayout.OnTabSelectedListener {
    override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
        gameOs?.getOrNull(selected)?.osName?.let(callback)
    }
}
