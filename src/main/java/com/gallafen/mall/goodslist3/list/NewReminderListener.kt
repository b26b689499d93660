/*
 * Records an exposure stat each time the new-reminder bar binds data. The stat carries the game id
 * and name from the game index view model and a fixed bar type.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsNewReminder
import com.gallafen.mall.goodslist3.vh.GoodsNewReminderViewHolder

class NewReminderListener(
    private val fragment: GoodsListFragment3
) : GoodsNewReminderViewHolder.ReminderListener {
    override fun onDataBound(data: GoodsNewReminder?) {
        // A null stat builder skips the rest of the chain, so nothing is committed. A null game
        // view model passes null id and name.
        fragment.goodsListViewModel.getGoodsStat(true, "prompt_bar_exp", fragment)?.addArg("game_id", fragment.gameIndexViewModel?.mOptionParams?.gameId)
            ?.addArg("game_name", fragment.gameIndexViewModel?.mOptionParams?.gameName)
            ?.addArg("bar_type", 2)
            ?.commit2()
    }
}
