/*
 * Keep-annotated data class holding my-games items, a Track, and platform game entries.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

@Keep
data class HotGameData(
    //我的游戏
    var games: MutableList<HotGameItem>? = null,
    var track: Track?,
    var platformGameList: MutableList<PlatformGameDTO>? = null
)
