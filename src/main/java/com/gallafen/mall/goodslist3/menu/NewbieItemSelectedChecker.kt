/*
 * Function object answering whether a recommendation condition is selected, by delegating to the
 * fragment's isNewbieItemSelected.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition

class NewbieItemSelectedChecker(private val fragment: GoodsOptionFragment) :
    (RecommendCondition) -> Boolean {
    override fun invoke(condition: RecommendCondition): Boolean {
        return fragment.isNewbieItemSelected(condition)
    }
}
