package com.gallafen.mall.im.viewholder

import com.gallafen.mall.im.chat.list.ButtonItem

/**
 * button 事件反馈回调
 */
interface ButtonActionListener {

    /**
     * 按钮点击
     */
    fun onButtonPress(
        buttonItem: ButtonItem,
        position: Int
    )
}
