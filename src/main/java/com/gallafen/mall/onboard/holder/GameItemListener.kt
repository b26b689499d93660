/*
 * Click and exposure callbacks with the same signatures as DialogBuilder, declared as a separate
 * type.
 */
package com.gallafen.mall.onboard.holder

import com.gallafen.mall.onboard.model.GameItem

interface GameItemListener {
    fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int)

    fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int)
}
