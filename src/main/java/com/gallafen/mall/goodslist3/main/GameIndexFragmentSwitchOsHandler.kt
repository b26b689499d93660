/*
 * Reports a filter selection: it fills the fragment's stat builder with the chosen item and fixed
 * filter labels, then commits it. Nothing is sent if no builder is returned.
 */
package com.gallafen.mall.goodslist3.main

class GameIndexFragmentSwitchOsHandler(
    private val fragment: GameIndexFragment
) : Function1<String, Unit> {
    override fun invoke(item: String) {
        fragment.generateGoodsStatBuilder(false, "filter")?.apply {
            putArg("item_name", item)
            putArg("filter_name", "平台筛选")
            putArg("btn_name", "filter_7")
            commit()
        }
    }
}
