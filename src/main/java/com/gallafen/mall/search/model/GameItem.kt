package com.gallafen.mall.search.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * 搜索结果中的一个游戏：卖家搜索直接返回，买家搜索由 GameDeliverItem 带出（gameCardType 与
 * parentTrack 由列表从外层组件填入）。position 是点击或曝光时的 1 起位置。
 */
@Keep
data class GameItem(
    var gameId: Int = 0,
    var gameName: String? = null,
    var iconUrl: String? = null,
    var desc: String? = null,
    var url: String? = null,
    var navigation: String? = null,
    var type: String? = null,
    var slotId: String? = null,
    var supportAccountTransfer: Boolean? = null,
    var gameGuidanceList: List<GameGuidanceWord>? = null,
    var track: Track? = null,
    var parentTrack: Track? = null,
    var gameCardType: String? = null,
    var position: String? = null
)
