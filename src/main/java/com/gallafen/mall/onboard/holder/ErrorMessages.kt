/*
 * Adds selection-change and shown callbacks to DialogBuilder; these two accept a null item.
 */
package com.gallafen.mall.onboard.holder

import com.gallafen.mall.onboard.model.GameItem

interface ErrorMessages: DialogBuilder {

    fun onItemSelectionChanged(gameItem: GameItem?, currentSelected: Boolean, pos: Int)

    fun onItemShown(gameItem: GameItem?, pos: Int)
}
