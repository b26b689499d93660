/*
 * Receives exposure events for the game list's empty card.
 */
package com.gallafen.mall.goodslist3.game

import com.gallafen.mall.goodslist3.ui.list.EmptyCardListener

class GameRecommendEmptyCardListener : EmptyCardListener {
    override fun onExposure() {

    }
}
