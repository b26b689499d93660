/*
 * Holds a hot-game entry kept by @Keep, and converts it into a GameItem of type 3 with its fields
 * copied across.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.mall.onboard.SelectedGameManager

/**
 * 热门游戏项
 */
@Keep
data class HotGameItem(
    var id: String? = null,
    var imgUrl: String? = null,
    var title: String? = null,
    var slotId: String? = "",
    var targetUrl: String? = "",
    var isInstalled: Boolean? = false
) {
    fun toGameItem(): GameItem {
        return GameItem().also {
            it.gameName = title
            it.gameId = id
            it.slotId = slotId
            it.iconUrl = imgUrl
            it.targetUrl = targetUrl
            // A null or false isInstalled both give false.
            it.isRecommend = isInstalled == true
            it.type = 3

            // 初始化选中状态
            it.selected = SelectedGameManager.isGameSelected(it.gameId)
        }
    }
}
