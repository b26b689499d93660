/*
 * Strategy for one banner card type: it matches a type string, maps the raw bean to an item, and
 * builds the adapter entry.
 */
package com.gallafen.mall.im.api

import com.r2.diablo.arch.component.hradapter.model.TypeEntry

interface IChatTopBannerTypeStrategy<Item> {
    fun checkType(type: String): Boolean

    fun itemType(): Int

    fun mapToItem(messageInfo: ChatTopBannerTypeBean): Item

    fun getTypeEntry(messageInfo: ChatTopBannerTypeBean): TypeEntry<ChatTopBannerBean<*>> {
        val item = mapToItem(messageInfo)
        // Only data is set here, so conversationId, page and extension stay null in the returned
        // entry.
        val data = ChatTopBannerBean(data = item)
        return TypeEntry(data, itemType())
    }
}
