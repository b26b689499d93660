/*
 * Groups nullable hot and followed GameBean lists with per-platform hot lists, each defaulting to
 * null.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class GameArea(
    var hotGameList: List<GameBean>? = null,
    var followedGameList: List<GameBean>? = null,
    var platform2HotGameMap: LinkedHashMap<String, List<GameBean>>? = null
)
