/*
 * Defines the game tab data and an extension that reports whether a goods list's statistics
 * arguments contain the state key.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * Used as the statArgs key, not as a state value.
 */
const val STATE_LESS_EMPTY = "state"
const val STATE_EMPTY = 0
const val STATE_LESS = 1
/**
 * 游戏选项卡对应的数据类型
 */
@Keep
data class GoodsGameTabBean(
    var gameId: Long,
    var name: String?,
    var state: Int = 0,
    var track: Track?
)

//判断商品的统计参数中是否带有 state 标记
fun GoodsListBean?.isGoodsLessReco(): Boolean {
    /**
     * Null receiver, null statArgs and missing key all give false.
     */
    return this?.statArgs?.get(STATE_LESS_EMPTY) != null
}
