package com.gallafen.mall.im.chat.list

import android.content.Context
import android.os.Looper
import app.GlobalContext
import app.im.ContextProvider
import app.im.ImConfig
import callback2.Callback2
import callback2.ProgressCallback
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.UserSession
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import com.gallafen.gcmall.imsdk.plugin.DingPaaSPlugin
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import im.token.IMSdkToken
import im.token.TokenRefresher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Card messages in the chat list (job Q1/Q2): a function card the seller sends over the IM engine
 * reaches the buyer's conversation, and the chat list's card converter (as ChatListViewModel maps
 * "custom_common_function_card") turns it into a card row whose button carries its mtop event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardMessageListTest {

    private fun <T> await(future: CompletableFuture<T>): T {
        val end = System.currentTimeMillis() + 5000
        while (!future.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return future.get(0, TimeUnit.SECONDS)
    }

    private fun <T> callback(future: CompletableFuture<T>) = object : ProgressCallback<T> {
        override fun onProgress(progress: Long) {}
        override fun onSuccess(result: T?) { future.complete(result) }
        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
            future.completeExceptionally(AssertionError("$code $msg"))
        }
    }

    private fun session(uid: String): UserSession {
        val sdk = IMSdk.getInstanceLazy()
        val context = RuntimeEnvironment.getApplication()
        val init = CompletableFuture<Boolean>()
        sdk.init(
            ImConfig.Builder(object : ContextProvider {
                override fun requireContext(): Context = context
            }).setEnv(IMEnv.DAILY).setAppId("app-1").setAppName("JYM").setUtdid("device-1")
                .setSdkPluginList(listOf(DingPaaSPlugin("app-1", "key", "tls://file", listOf("https://media"), "tls://link")))
                .setTokenProvider(object : TokenRefresher {
                    override fun refresh(deviceId: String, lastToken: IMSdkToken?, callback: Callback2<IMSdkToken?>) {
                        callback.onSuccess(IMSdkToken.create("access", "refresh", 3_600_000))
                    }
                }).build(),
            callback(init)
        )
        await(init)
        val future = CompletableFuture<UserSession>()
        sdk.fetchUserSession(uid, callback(future))
        return await(future).also { it.getModule(IUserModule::class.java)!!.login() }
    }

    @Test
    fun functionCardFromTheSellerBecomesACardRowWithItsButtonEvent() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").build())
        val seller = session("seller-40")
        val buyer = session("buyer-40")
        val created = CompletableFuture<ConversationInfo>()
        seller.getModule(IConversationModule::class.java)!!.createSingleConversation("buyer-40", callback(created))
        val card = MessageInfo(await(created).conversationIdentity)
        card.dataType = "custom_common_function_card"
        card.extension = hashMapOf("data" to JSON.toJSONString(mapOf(
            "cardId" to 21005, "cardTitle" to "确认收货", "cardContent" to "账号已换绑，请确认",
            "buttonGroup" to listOf(mapOf("btnId" to "CONFIRM_RECEIPT", "actionTitle" to "确认",
                "bizParameter" to mapOf("api" to "mtop.jym.fulfillment.general.flow.confirm", "orderId" to "o-40")))
        )))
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
        val row = CardMessageAdapter(conversation).convert(await(messages).last())

        // another user's card of the plain layout: title, text, then its button
        assertEquals(200162, row.itemType)
        val item = row.entry.data as CardItem
        assertEquals(listOf(10001, 10002, 10006), item.cardTypeEntry.map { it.itemType })
        val event = item.buttonGroup!![0].eventInfo!!
        assertEquals("DiabloMtop", event.action)
        assertEquals("mtop.jym.fulfillment.general.flow.confirm", event.params!!.getString("api"))
        assertEquals("o-40", event.params!!.getJSONObject("bizParams").getString("orderId"))
    }
}
