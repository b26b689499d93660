/*
 * Logs an exposure stat when the price-trend chart binds, using the game info from the game index
 * view model.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendChart
import com.gallafen.mall.goodslist3.vh.GoodsPriceTrendChartViewHolder

class PriceTrendChartCallback(private val fragment: GoodsListFragment3):
    GoodsPriceTrendChartViewHolder.PriceTrendChartListener {
    override fun onDataBound(data: GoodsPriceTrendChart?) {
        // data may be null, in which case trend_type is logged as null. bar_type is always 1 here.
        fragment.goodsListViewModel.getGoodsStat(true, "prompt_bar_exp", fragment)
            ?.addArg("game_id", fragment.gameIndexViewModel?.mOptionParams?.gameId)
            ?.addArg("game_name", fragment.gameIndexViewModel?.mOptionParams?.gameName)
            ?.addArg("trend_type", data?.priceInfo?.minPrice?.type)
            ?.addArg("bar_type", 1)
            ?.commit()
    }
}
