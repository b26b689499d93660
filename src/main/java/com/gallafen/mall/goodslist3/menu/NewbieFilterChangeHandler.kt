/*
 * Function object that forwards a newbie recommendation condition and its new selected state to
 * the fragment's onNewbieFilterChanged.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition

class NewbieFilterChangeHandler(private val fragment: GoodsOptionFragment) :
    (RecommendCondition, Boolean) -> Unit {
    override fun invoke(condition: RecommendCondition, selected: Boolean) {
        fragment.onNewbieFilterChanged(condition, selected)
    }
}
