/*
 * Maps a MessageInfo to a list row for one message type. toTypeEntry calls toItem, wraps the
 * result together with the MessageInfo in a MessageVo, and then passes that vo to getViewType to
 * pick the row's view type. Implementers supply toItem and getViewType. The default bodies live in
 * a nested object and are exposed as Java statics by @JvmStatic.
 */
package com.gallafen.mall.im.chat.list

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.hradapter.model.TypeEntry

interface MessageItemMapper<Item: Any> {

    fun toItem(messageInfo: MessageInfo): Item

    fun toTypeEntry(messageInfo: MessageInfo): TypeEntry<MessageVo<*>> =
        MessageItemMapperDefaults.createTypeEntry(this, messageInfo)

    fun getViewType(viewVo: MessageVo<Item>): Int

    fun getLayoutSuffix(isSelfMessage: Boolean): String = MessageItemMapperDefaults.getSideTag(this, isSelfMessage)

    object MessageItemMapperDefaults {

        @JvmStatic
        fun <Item: Any> createTypeEntry(
            mapper: MessageItemMapper<Item>, messageInfo: MessageInfo
        ): TypeEntry<MessageVo<*>> {
            val item = mapper.toItem(messageInfo)
            val vo = MessageVo(messageInfo, item)
            val viewType = mapper.getViewType(vo)
            return TypeEntry(vo, viewType)
        }

        @JvmStatic
        fun <Item: Any> getSideTag(
            mapper: MessageItemMapper<Item>, isSelfMessage: Boolean
        ): String {
            // Only isSelfMessage decides the result: self messages get "1" and all others get "2".
            return if (isSelfMessage) {
                "1"
            } else {
                "2"
            }
        }
    }
}
