package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SelectedFilterPanelHelper

/**
 * Host of the selected-filter panel: tells whether a condition group has a selection. A removed
 * group needs nothing more here, since the panel removes it through the filter controller.
 */
interface SelectedFilterGroupKeyProvider : SelectedFilterPanelHelper.OnGroupRemovedListener {
    fun isSelect(condition: SearchCondition): Boolean

    override fun onGroupRemoved(groupKey: String) {}
}
