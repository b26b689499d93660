package com.gallafen.mall.message.model

import androidx.annotation.Keep

/**
 * One entry of the message center's top-right menu.
 */
@Keep
class MessageMenu {
    var actionName: String? = null
    var actionUrl: String? = null
}
