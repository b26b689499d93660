package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * The bottom row of a chat card: a line of text and its icon buttons.
 */
@Keep
class BottomContent {
    var desc: String? = null
    var buttonGroup: List<ImageButtonItem>? = null
}
