/*
 * LiveEvent that carries the clicked goods item and its list position; the game fields start null
 * and are set after construction.
 */
package com.gallafen.mall.goods.api.event

import androidx.annotation.Keep
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.base.eventbus.core.LiveEvent

@Keep
class OnGoodsClickEvent(
        val goodsListBean: GoodsListBean, val position: Int
) : LiveEvent {
    var gameIconUrl: String? = null
    var gameId: String? = null
    var gameName: String? = null
}
