package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * The bottom row of a chat card: its buttons.
 */
@Keep
class BottomContent {
    var buttonGroup: List<ButtonItem>? = null
}
