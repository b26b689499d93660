/*
 * Pairs an optional CardItem with a string naming its data type.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import com.gallafen.mall.im.chat.list.CardItem

@Keep
class UpdateCardItem {
    var content: CardItem? = null
    var dataType: String? = null
}
