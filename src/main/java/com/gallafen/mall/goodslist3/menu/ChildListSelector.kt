/*
 * Function object that maps an option node to its children, giving an empty list when childList is
 * null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

class ChildListSelector : Function1<ConditionOptionNodeDTO, List<ConditionOptionNodeDTO>> {
    override fun invoke(conditionOptionNodeDTO: ConditionOptionNodeDTO): List<ConditionOptionNodeDTO> {
        return conditionOptionNodeDTO.childList ?: listOf()
    }
}
