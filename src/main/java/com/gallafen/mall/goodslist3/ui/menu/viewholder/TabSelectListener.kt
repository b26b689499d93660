/*
 * Forwards tab selections from a RecyclerTabLayout to the expand holder, passing the option group
 * at the selected position and that group's children to checkExpandAndSetData.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import logging.Logger2

/**
 * tab 切换监听
 */
class TabSelectListener internal constructor(
    private val optionGroupList: List<ConditionOptionNodeDTO>?,
    private val expandLayoutHolder: ProviderMultiLineupSelectWithExpand
) : RecyclerTabLayout.OnTabSelectedListener {


    override fun onTabSelected(
        selected: Int,
        selectedViewHolder: ItemViewHolder<*>?,
        preSelectedViewHolder: ItemViewHolder<*>?
    ) {
        Logger2.log("ProviderMultiLineupSelectWithExpand  onTabSelected $selected")
        // A null list gives a null bean, and an index outside the list throws.
        val bean = optionGroupList?.get(selected)
        // When bean is null, both arguments are null.
        expandLayoutHolder.checkExpandAndSetData(bean, bean?.childList)
    }


}
