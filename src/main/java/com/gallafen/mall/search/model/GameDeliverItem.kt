package com.gallafen.mall.search.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * 买家搜索的一个结果组件：type 为组件类型（"4" 口令直达，"7" 带指点词的游戏卡），data 为其游戏。
 */
@Keep
data class GameDeliverItem(
    var type: String? = null,
    var track: Track? = null,
    var data: GameItem = GameItem()
)
