package com.gallafen.mall.im.util

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

/**
 * Message type tests used by the chat list's converters.
 */
object MessageTypeChecker {

    /** A common function card, whose card JSON always travels in extension "data". */
    fun isCardType(messageInfo: MessageInfo): Boolean = messageInfo.isCustomCommonFunctionCard()
}
