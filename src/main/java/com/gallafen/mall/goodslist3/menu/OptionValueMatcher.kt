/*
 * Predicate bound to one option node that accepts a pair whose second element equals that node's
 * valueId, ignoring the first element.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.ConditionOptionNodeDTO

class OptionValueMatcher(private val optionBean: ConditionOptionNodeDTO) :
    Function1<Pair<String, String>, Boolean> {
    override fun invoke(optionPair: Pair<String, String>): Boolean {
        return optionPair.second == optionBean.valueId
    }
}
