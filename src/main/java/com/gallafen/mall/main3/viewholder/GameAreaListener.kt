package com.gallafen.mall.main3.viewholder

import com.gallafen.mall.bean.GameOS
import com.gallafen.mall.main3.bean.GameBean

/**
 * The home game area's callbacks: the platform tabs, the games of a platform, and the game
 * entries' clicks and exposures. platform is the tab's name when the game was clicked.
 */
interface GameAreaListener {
    fun onGameClick(position: Int, bean: GameBean, platform: String?)
    fun onGameBind(position: Int, data: GameBean)
    fun onGameLongClick(position: Int, bean: GameBean)
    fun onGameExpose(position: Int, data: GameBean)
    fun getDistinctGameList(osKey: String): List<GameBean>
    fun getGameOsList(): List<GameOS>
}
