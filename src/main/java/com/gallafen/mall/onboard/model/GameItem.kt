/*
 * Holds one game's identity, display and edit-state fields; every setter only stores the value it
 * is given. The companion factory builds a GameItem from a SimpleGameItem, and toSimpleGameItem
 * converts it back; both directions copy only the id, name and icon. Equality and hashing use only
 * gameId and gameName, so items that differ in selection, icon or flags still match in sets and
 * maps. toTypeEntry pairs the item with its type field for a TypeEntry.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

@Keep
class GameItem {

    public var gameId: String? = null
        set(value) {
            field = value
        }

    public var gameName: String? = null
        set(value) {
            field = value
        }

    public var iconUrl: String? = null
        set(value) {
            field = value
        }
    //可在编辑窗中新增
    var isAdd: Boolean = false
        set(value) {
            field = value
        }

    //可在编辑窗中选择
    var isEditStatus: Boolean = false
        set(value) {
            field = value
        }

    //可在编辑窗中选择推荐到列表状态
    var isRecommend: Boolean = false
        set(value) {
            field = value
        }

    //游戏标记包名， 可能包含多个
    var pkgNames: List<String>? = null
        set(value) {
            field = value
        }

    //游戏需要上报的信息
    var track: Track? = null
        set(value) {
            field = value
        }

    //选中状态
    var selected: Boolean? = false
        set(value) {
            field = value
        }

    //显示类型，用于列表展示
    var type: Int = 2
        set(value) {
            field = value
        }

    //前缀
    var firstChar: String? = ""
        set(value) {
            field = value
        }

    var slotId: String? = ""
        set(value) {
            field = value
        }

    var targetUrl: String? = ""
        set(value) {
            field = value
        }

    var hasExposure: Boolean = true
        set(value) {
            field = value
        }

    companion object GameItemFactory {
        fun fromSimpleGameItem(simpleGameItem: SimpleGameItem): GameItem {
            // Fields not copied here keep their defaults, such as type 2 and hasExposure true.
            val item = GameItem()
            item.iconUrl = simpleGameItem.iconUrl
            item.gameId = simpleGameItem.gameId
            item.gameName = simpleGameItem.gameName
            return item
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class, so subclasses are rejected; a null other also fails because
        // null?.javaClass is null.
        if (other?.javaClass != GameItem::class.java) return false
        other as GameItem
        if (gameId != other.gameId) return false
        if (gameName != other.gameName) return false
        return true
    }

    override fun hashCode(): Int {
        // Matches equals by using only the id and name, with null counting as 0; for example, a
        // null id and null name give 31*0+0 = 0.
        var result = gameId?.hashCode() ?: 0
        result = 31 * result + (gameName?.hashCode() ?: 0)
        return result
    }

    fun toSimpleGameItem(): SimpleGameItem {
        return SimpleGameItem(gameId, gameName, iconUrl)
    }

    override fun toString() =
        "GameItem(gameId=$gameId, gameName=$gameName, iconUrl=$iconUrl, selected=$selected, pkgNames=$pkgNames)"

    fun toTypeEntry(): TypeEntry<Any> {
        // The item itself is passed as the payload, and its current type is passed alongside it.
        return TypeEntry(this, this.type)
    }
}
