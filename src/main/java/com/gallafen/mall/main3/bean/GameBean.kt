/*
 * Holds one game entry's ids, name, icon and context ids, and converts it to and from
 * SimpleGameItem.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

import com.gallafen.mall.onboard.api.SimpleGameItem

@Keep
data class GameBean(
    var gameId: String? = null,
    var gameName: String? = null,
    var slotId: String? = null,
    var iconUrl: String? = null,
    var itemType: String? = "recommend",
    var recId: String? = null,
    var sceneId: String? = null,
    var taskId: String? = null
) {
    companion object {
        /**
         * Copies only id, name and icon, so slotId, recId, sceneId and taskId stay null and
         * itemType stays "recommend".
         */
        fun fromSimpleGameItem(simpleGameItem: SimpleGameItem): GameBean {
            val gameBean = GameBean()
            gameBean.iconUrl = simpleGameItem.iconUrl
            gameBean.gameId = simpleGameItem.gameId
            gameBean.gameName = simpleGameItem.gameName
            return gameBean
        }
    }

    /**
     * Passes only id, name and icon, so a round trip through SimpleGameItem drops every other
     * field.
     */
    fun toSimpleGameItem(): SimpleGameItem {
        return SimpleGameItem(gameId, gameName, iconUrl)
    }
}
