package com.gallafen.mall.im.viewholder

import com.gallafen.mall.im.chat.list.ButtonItem

/**
 * 按钮点击监听器接口
 *
 */
public interface ButtonItemActionListener {
    /**
     * 按钮点击时触发
     *
     * @param buttonItem 被点击的按钮项
     * @param position 位置
     */
    fun onButtonItemClick(buttonItem: ButtonItem, position: Int)
}
