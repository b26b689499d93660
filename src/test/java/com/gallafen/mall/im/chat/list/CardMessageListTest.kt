package com.gallafen.mall.im.chat.list

import host.AppHost
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.ImTestSessions.await
import com.gallafen.gcmall.imsdk.ImTestSessions.callback
import com.gallafen.gcmall.imsdk.ImTestSessions.session
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture

/**
 * Card messages in the chat list: a function card the seller sends over the IM engine
 * reaches the buyer's conversation, and the chat list's card converter (as ChatListViewModel maps
 * "custom_common_function_card") turns it into a card row whose button carries its mtop event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardMessageListTest {

    @Test
    fun functionCardFromTheSellerBecomesACardRowWithItsButtonEvent() {
        val row = cardRowTheBuyerGets("40", mapOf(
            "cardId" to 21005, "cardTitle" to "确认收货", "cardContent" to "账号已换绑，请确认",
            "buttonGroup" to listOf(mapOf("btnId" to "CONFIRM_RECEIPT", "actionTitle" to "确认",
                "bizParameter" to mapOf("api" to "mtop.jym.fulfillment.general.flow.confirm", "orderId" to "o-40")))
        ))

        // another user's card of the plain layout: title, text, then its button
        assertEquals(200162, row.itemType)
        val item = row.entry.data as CardItem
        assertEquals(listOf(10001, 10002, 10006), item.cardTypeEntry.map { it.itemType })
        val event = item.buttonGroup!![0].eventInfo!!
        assertEquals("DiabloMtop", event.action)
        assertEquals("mtop.jym.fulfillment.general.flow.confirm", event.params!!.getString("api"))
        assertEquals("o-40", event.params!!.getJSONObject("bizParams").getString("orderId"))
    }

    @Test
    fun mixedCardWithAnImageListMissingItsImagesStillBecomesACardRow() {
        val row = cardRowTheBuyerGets("41", mapOf(
            "cardId" to 20019, "cardContent" to JSON.toJSONString(mapOf("content" to listOf(
                mapOf("type" to "imageList", "value" to "{\"imageNum\":2}"),
                mapOf("type" to "text", "value" to "请上传截图"))))
        ))

        // the image list without "cardImage" adds nothing; the text after it is still shown
        val item = row.entry.data as CardItem
        assertEquals(listOf(10002), item.cardTypeEntry.map { it.itemType })
    }

    /** Seller n sends buyer n a function card with this data; the buyer's last message, as the chat list converts it. */
    private fun cardRowTheBuyerGets(n: String, data: Map<String, Any>) = run {
        AppHost.base()
        val seller = session("seller-$n")
        val buyer = session("buyer-$n")
        val created = CompletableFuture<ConversationInfo>()
        seller.getModule(IConversationModule::class.java)!!.createSingleConversation("buyer-$n", callback(created))
        val card = MessageInfo(await(created).conversationIdentity)
        card.dataType = "custom_common_function_card"
        card.extension = hashMapOf("data" to JSON.toJSONString(data))
        val sent = CompletableFuture<MessageInfo>()
        seller.getModule(IMessageModule::class.java)!!.sendMessage(await(created), card, callback(sent))
        await(sent)

        val conversations = CompletableFuture<List<ConversationInfo>>()
        buyer.getModule(IConversationModule::class.java)!!.listAllConversation(SourceStrategy.LOCAL, callback(conversations))
        val conversation = await(conversations).single()
        val messages = CompletableFuture<List<MessageInfo>>()
        buyer.getModule(IMessageModule::class.java)!!.listMessageByTarget(
            conversation.conversationIdentity, 1, Long.MAX_VALUE, 20, SourceStrategy.LOCAL, callback(messages)
        )
        CardMessageAdapter(conversation).convert(await(messages).last())
    }
}
