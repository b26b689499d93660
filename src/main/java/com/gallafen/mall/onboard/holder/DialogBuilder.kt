/*
 * Callbacks for a game item's click and exposure, each with its selected flag and list position.
 */
package com.gallafen.mall.onboard.holder

import com.gallafen.mall.onboard.model.GameItem

interface DialogBuilder {

    fun onItemClicked(gameItem: GameItem, currentSelected: Boolean, pos: Int)

    fun onItemExposed(gameItem: GameItem, currentSelected: Boolean, pos: Int)
}
