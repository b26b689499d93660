/*
 * Holds one game search answer, and success() tells a failed request by its non-null errorCode.
 */
package com.gallafen.mall.search.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * 游戏搜索结果：卖家搜索用 gameList，买家搜索用 deliverComps。errorCode 只在请求失败时有值。
 */
@Keep
data class GameSearchResult(
    var gameList: MutableList<GameItem>? = null,
    var deliverComps: List<GameDeliverItem>? = null,
    var track: Track? = null,
    var errorCode: String? = null
) {
    fun success(): Boolean = errorCode == null

    companion object {
        fun empty() = GameSearchResult()

        /**
         * A null code becomes an empty string, so success() returns false for every result built
         * here.
         */
        fun error(code: String?) = GameSearchResult(errorCode = code ?: "")
    }
}
