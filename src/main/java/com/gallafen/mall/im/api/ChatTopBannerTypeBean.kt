/*
 * Pairs an untyped banner payload with the card type string that names it.
 */
package com.gallafen.mall.im.api

import androidx.annotation.Keep

@Keep
data class ChatTopBannerTypeBean(
    var data: Any? = null,
    var cardType: String? = null
)
