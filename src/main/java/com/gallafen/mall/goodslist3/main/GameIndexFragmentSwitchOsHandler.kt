package com.gallafen.mall.goodslist3.main

class GameIndexFragmentSwitchOsHandler(
    private val fragment: GameIndexFragment
) : Function1<String, Unit> {
    /**
     * Logs the picked platform item. Nothing is sent when createStat returns null.
     */
    override fun invoke(item: String) {
        GoodsListPageHost.GoodsListStatHost.createStat(fragment, false, "filter")?.apply {
            put("item_name", item)
            put("filter_name", "平台筛选")
            put("btn_name", "filter_7")
            commit()
        }
    }
}
