/*
 * Callback that receives the whole list of selected option group nodes.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

interface SelectedOptionGroupListener {
    fun onSelected(selectedOptionGroupList: List<ConditionOptionNodeDTO>)
}
