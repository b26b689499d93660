/*
 * Maps an option node to its childList and returns an empty list when that is null, so callers
 * never get null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

class ChildListSelectorOther : Function1<ConditionOptionNodeDTO, List<ConditionOptionNodeDTO>> {

    override fun invoke(conditionOptionNodeDTO: ConditionOptionNodeDTO): List<ConditionOptionNodeDTO> {
        return conditionOptionNodeDTO.childList ?: listOf()
    }
}
