/*
 * Callback for a clicked button item, along with the item's position.
 */
package com.gallafen.mall.im.viewholder

import com.gallafen.mall.im.chat.list.ButtonItem

interface ButtonItemListener {
    fun onButtonClick(buttonItem: ButtonItem, position: Int)
}
