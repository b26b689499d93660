/*
 * Holds one row of a message list; every field has a default, and itemType picks one of the four
 * row kinds declared below.
 */
package com.gallafen.mall.message.ui

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class BizMessageItem(
    val title: String = "",
    var content: String = "",
    @DrawableRes
    val iconRes: Int = 0,
    val itemType: Int = ITEM_TYPE_ITEM,
    var unReadCount: Int = -1,
    val action: String? = null,
    var exposed: Boolean = false
){
    companion object {
        /**
         * The codes run 1 to 4; a new row kind needs its own unused value.
         */
        const val ITEM_TYPE_ITEM = 0x01
        const val ITEM_TYPE_NOTICE_PROMPT = 0x02
        const val ITEM_TYPE_NETWORK_PROMPT = 0x03
        const val ITEM_TYPE_DIVIDER = 0x04
    }
}
