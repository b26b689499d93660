/*
 * Callbacks for guidance-word clicks and delivered-item clicks or visibility, each given a
 * position.
 */
package com.gallafen.mall.search.holder

import com.gallafen.mall.search.model.GameDeliverItem
import com.gallafen.mall.search.model.GameGuidanceWord
import com.gallafen.mall.search.model.GameItem

interface GameTagItemListener {
    /**
     * The item may be null; the word never is.
     */
    fun onWordClick(item: GameItem?, word: GameGuidanceWord, pos: Int)

    fun onItemClick(item: GameDeliverItem?, pos: Int)

    fun onItemVisible(item: GameDeliverItem?, pos: Int)
}
