/*
 * A LiveEvent carrying one goods item and its list position, plus mutable extras set after
 * construction: expEvent starts true and the three game fields start null.
 */
package com.gallafen.mall.goods.api.event

import androidx.annotation.Keep
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.base.eventbus.core.LiveEvent

@Keep
class OnGoodsEvent(val goodsListBean: GoodsListBean, val position: Int): LiveEvent {
    /** 是否有曝光埋点 */
    var expEvent:Boolean= true
    /** 游戏金刚位移动icon地址 */
    var gameIconUrl: String? = null
    /** 商品所属游戏	 */
    var gameId:String?=null
    /** 商品所属游戏名	 */
    var gameName:String?=null

}
