package com.gallafen.mall.order

import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.order.bean.OrderBean
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * T13 from the app's start: once the user agrees, the start's InitOrder has registered the order card with the IM,
 * so the chat page's top cards (as the server lists them for a conversation) turn an order card into the order
 * banner, with the order's tag and title, and drop a card type nobody registered. The chat page's own call is made
 * here: group chats fetch no top cards, and a one-to-one chat opened by its link loads no conversation in the IM
 * stand-in yet.
 */
@RunWith(RobolectricTestRunner::class)
class InitOrderTest {

    @Test
    fun anOrderCardOfTheServerBecomesTheChatTopsOrderBanner() {
        StartHost.agree()
        val im = ServiceLocator.getService(IMService::class.java) as IMModule
        val cards = listOf(ChatTopBannerTypeBean(mapOf("orderId" to "7001", "orderTag" to "验号中", "title" to "星海远征 满级账号 全皮肤"), "order_card"),
            ChatTopBannerTypeBean(mapOf("title" to "?"), "no_such_card"))

        StartHost.until("the order card's registration") { im.topBannerEntries(cards).isNotEmpty() }
        val banner = im.topBannerEntries(cards).single()!!
        assertEquals(OrderChatTopBannerTypeStrategy.CHAT_TOP_BANNER_ORDER_TYPE, banner.itemType)
        val order = (banner.entry as ChatTopBannerBean<*>).data as OrderBean
        assertEquals("验号中 星海远征 满级账号 全皮肤", "${order.orderTag} ${order.title}")
    }
}
