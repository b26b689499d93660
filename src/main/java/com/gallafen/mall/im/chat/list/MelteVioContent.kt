/*
 * Holds six nullable String fields, null until set; price and orderTime are text, not numbers.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class MelteVioContent {
    var image: String? = null
    var orderId: String? = null
    var pId: String? = null
    var price: String? = null
    var realTitle: String? = null
    var orderTime: String? = null
}
