/*
 * Keep-annotated data class pairing a type string with a GameItem and its Track.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
data class GameDeliverItem(
    //类型
    var type: String?,
    //数据
    var data: GameItem?,
    var track: Track?
)
