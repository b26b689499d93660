/*
 * Item-type codes for game recommendation components, plus a model that toTypeEntry turns into an
 * adapter TypeEntry pairing content with a view type: listed codes pass through, type 8 is
 * remapped by subType, anything else gives null.
 */
package com.gallafen.mall.goodslist3.game.bean

import androidx.annotation.Keep
import com.gallafen.common.bean.Track
import com.gallafen.mall.goodslist3.DeliverCompSubType
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * Codes that toTypeEntry accepts and passes straight through as the view type.
 */
const val GAME_ITEM_TYPE_RECOMMEND = 1009
const val GAME_ITEM_TYPE_BANNER = 10003
const val GAME_ITEM_TYPE_TITLE = 10006
const val GAME_ITEM_TYPE_EMPTY = 10005
const val GAME_ITEM_TYPE_SIX_PLACE = 10010
const val GAME_ITEM_TYPE_THREE_SLIDE = 10011
const val GAME_ITEM_BIG_ENTRANCE = 10012
@Keep
class GameRecommendComponent {
    var type: Int? = null
    var content: Any? = null
    var subType: Int? = null

    var track: Track? = null

    override fun toString(): String {
        return "GameRecommendComponent{type='${type}', track=${track}}"
    }

    fun toTypeEntry(): TypeEntry<*>? {
        // Local snapshot of the mutable property; a null type matches no branch, so the result is
        // null.
        val type = this.type
        return when (type) {
            GAME_ITEM_TYPE_RECOMMEND, GAME_ITEM_TYPE_BANNER, GAME_ITEM_TYPE_TITLE, GAME_ITEM_TYPE_EMPTY,
            GAME_ITEM_TYPE_SIX_PLACE, GAME_ITEM_TYPE_THREE_SLIDE, GAME_ITEM_BIG_ENTRANCE -> {
                TypeEntry(content, type)
            }
            "8".toInt() -> {
                // goods card: view type depends on the delivered sub type
                when (subType) {
                    // Example: type 8 with a null or unmatched subType reaches else and gets view
                    // type 8, the same as the normal card.
                    DeliverCompSubType.GOODS_CARD_NORMAL.type -> TypeEntry(content, "8".toInt())
                    DeliverCompSubType.GOODS_CARD_OF_CHARACTER.type -> TypeEntry(content, "10013".toInt())
                    DeliverCompSubType.GOODS_CARD_OF_S3_CHARACTER.type -> TypeEntry(content, "10015".toInt())
                    DeliverCompSubType.GOODS_CARD_OF_CW.type ->  TypeEntry(content, "10018".toInt())
                    else -> TypeEntry(content, "8".toInt())
                }
            }
            else -> null
        }
    }
}
