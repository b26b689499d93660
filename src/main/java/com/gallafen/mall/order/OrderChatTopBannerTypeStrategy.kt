/*
 * Recognises top-banner entries of type "order_card" and turns each entry's untyped payload into
 * an OrderBean for the order card layout, identified by item type 2. getTypeEntry adds nothing and
 * only delegates to the interface's default.
 */
package com.gallafen.mall.order

import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.gallafen.mall.order.bean.OrderBean
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.library.base.util.JsonUtils

class OrderChatTopBannerTypeStrategy : IChatTopBannerTypeStrategy<OrderBean> {
    companion object {
        const val CHAT_TOP_BANNER_ORDER_TYPE = 2
    }

    override fun itemType() = CHAT_TOP_BANNER_ORDER_TYPE

    /**
     * Only the "order_card" type maps to this strategy.
     */
    override fun checkType(type: String) = "order_card" == type

    /**
     * The payload is serialised to JSON and parsed back so that any map-like data becomes a typed
     * OrderBean whose fields match the JSON keys.
     */
    override fun mapToItem(messageInfo: ChatTopBannerTypeBean): OrderBean {
        return JsonUtils.parseBean(JsonUtils.toJsonString(messageInfo.data), OrderBean::class.java)
    }

    override fun getTypeEntry(bean: ChatTopBannerTypeBean): TypeEntry<ChatTopBannerBean<*>> {
        return super.getTypeEntry(bean)
    }

}
