/*
 * Function object that hands a whole list of recommendation conditions to the fragment's
 * onNewbieTryAll.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition

class NewbieTryAllHandler(private val fragment: GoodsOptionFragment) : (List<RecommendCondition>) -> Unit {
    override fun invoke(list: List<RecommendCondition>) {
        fragment.onNewbieTryAll(list)
    }
}
