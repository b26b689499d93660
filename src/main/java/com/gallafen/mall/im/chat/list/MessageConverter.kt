package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

/**
 * Turns one IM message of a data type into a chat list row: its parsed data in a MessageVo and the
 * view type that picks the row's holder. Providers override the parse and type steps they need.
 */
interface MessageConverter<T> {

    /** The message's data; null when it has none or it does not parse. */
    fun parseMessage(messageInfo: MessageInfo): T? = parseCardItem(messageInfo)

    fun parseCardItem(messageInfo: MessageInfo): T? = null

    fun getViewType(vo: MessageVo<T>): Int = getItemType(vo)

    /** 99991: a message of a type no provider renders. */
    fun getItemType(messageVo: MessageVo<T>): Int = 99991

    fun createTypeEntry(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> {
        val vo = MessageVo(messageInfo, parseMessage(messageInfo))
        return TypeEntry(vo, getViewType(vo))
    }

    fun convert(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> = createTypeEntry(messageInfo)

    /** Last digit of the view type: "1" for the user's own messages, "2" for the others'. */
    fun getRoleCode(isSender: Boolean): String = if (isSender) "1" else "2"

    fun getSenderSuffix(isSender: Boolean): String = getRoleCode(isSender)
}
