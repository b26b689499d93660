package com.gallafen.mall.goodslist3.game.viewholder

import com.gallafen.mall.goodslist3.game.bean.RankingItem

/** Click and exposure of one ranking card; position is the item's index in its list. */
interface RankingItemListener {
    fun onItemClick(item: RankingItem?, position: Int)
    fun onItemShow(item: RankingItem?, position: Int)
}
