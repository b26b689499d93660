/*
 * Extends the item callbacks with lookups for OS entries and for games per OS, plus a click whose
 * OS may be null.
 */
package com.gallafen.mall.main3.viewholder

import com.gallafen.mall.bean.GameOS
import com.gallafen.mall.main3.bean.GameBean

interface GameOsListener : GameItemListener {
    fun getGameOsList(): List<GameOS>?
    fun getGamesByOs(os: String): List<GameBean>?
    fun onItemClickOnPlatform(position: Int, bean: GameBean, os: String?)
}
