package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * One segment of a card's text: its content, colour, whether it starts a new line, and the
 * segment type ("dialog" segments show a question icon that opens their content).
 */
@Keep
class CardContent {
    var type: String? = null
    var content: String? = null
    var color: String? = null
    var wholeBlock: Boolean? = null
}
