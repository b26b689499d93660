/*
 * Receives the list of selected option nodes when the group's selection changes.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface OptionGroupCallback {
    fun onSelectedOptionsChanged(selectedOptionGroupList: List<ConditionOptionNodeDTO>)
}
