/*
 * Predicate that accepts an option node only when its valueId is one of the strings in the given
 * set.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

class ConditionSetMatcher(private val conditionSet: Set<String>) :
    Function1<ConditionOptionNodeDTO, Boolean> {
    override fun invoke(optionBean: ConditionOptionNodeDTO): Boolean {
        return optionBean.valueId in conditionSet
    }
}
