package com.gallafen.mall.goodslist3.game.viewholder

/** The newest-title row asks its page to reload the part of the list below it. */
interface GameNewestTitleListener {
    fun partialRefresh()
}
