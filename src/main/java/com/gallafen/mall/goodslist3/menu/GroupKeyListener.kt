package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.ui.menu.viewholder.SelectedFilterPanelHelper

/**
 * Has no state, so one instance can serve any number of panels.
 */
class GroupKeyListener: SelectedFilterPanelHelper.OnGroupRemovedListener {
    override fun onGroupRemoved(groupKey: String) {
        // Nothing to do when a group is removed.
    }
}
