/*
 * Wraps the response's menu entries; rightMenu stays null until set.
 */
package com.gallafen.mall.message.model

import androidx.annotation.Keep

/**
 * Result of mtop.jym.imserver.im.getImMsgListPage.
 */
@Keep
class MessageMenuResponse {
    var rightMenu: List<MessageMenu>? = null
}
