package com.gallafen.mall.goodslist3.game.viewholder

import com.gallafen.mall.goodslist3.game.bean.LiveRoomInfoDTO

/** What the game-zone page does when a live room card is shown or tapped. */
interface GameLiveItemListener {
    fun onItemClick(item: LiveRoomInfoDTO?, position: Int)
    fun onItemShow(item: LiveRoomInfoDTO?, position: Int)
}
