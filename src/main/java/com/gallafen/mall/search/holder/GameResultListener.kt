package com.gallafen.mall.search.holder

import com.gallafen.mall.search.model.GameDeliverItem
import com.gallafen.mall.search.model.GameGuidanceWord

/**
 * The buyer search rows' callbacks. A word click carries the game card it belongs to (null from
 * the word row itself; the card holder fills it in).
 */
interface GameResultListener {
    fun onWordClick(item: GameDeliverItem?, word: GameGuidanceWord?, position: Int)
    fun onItemClick(item: GameDeliverItem?, position: Int)
    fun onItemExposed(item: GameDeliverItem?, position: Int)
}
