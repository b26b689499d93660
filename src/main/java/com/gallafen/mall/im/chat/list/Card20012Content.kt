package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * Content of card 20012 and of the image-grid cards built from it: text, images and footer.
 */
@Keep
class Card20012Content {
    var mainContent: String? = null
    var content: String? = null
    var bottomContent: String? = null
    var cardImages: List<String>? = null
    var imageNum: Int? = null
}
