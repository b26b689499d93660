/*
 * Callbacks that report a game item's clicks and visibility changes, each passing the item's
 * position and bean.
 */
package com.gallafen.mall.main3.viewholder

import com.gallafen.mall.main3.bean.GameBean

interface GameItemListener {
    fun onItemClick(position: Int, bean: GameBean)
    fun onItemVisible(position: Int, bean: GameBean)
    fun onItemInvisible(position: Int, bean: GameBean)
}
