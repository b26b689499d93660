package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

/**
 * The content of a mixed card (cardId 20019/20020 and the transaction instructions): an ordered
 * list of items, each with a type (text, html, image, imageList, input, textarea, fileUpload,
 * copyItem ...) and its value.
 */
@Keep
class Card2019Content {
    var content: List<CommonCardContent>? = null
}
