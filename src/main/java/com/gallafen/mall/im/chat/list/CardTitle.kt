/*
 * Mutable holder for a card's title text and color, both nullable.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * Keeps the class and its names through code shrinking.
 */
@Keep
class CardTitle {
    /**
     * 标题
     */
    var title: String? = null

    /**
     * 颜色
     */
    var color: String? = null
}
