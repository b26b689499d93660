/*
 * Checks the IM SDK end to end through the sessions ImTestSessions opens: conversations listed
 * from the local store, messages sent and listed, the chat page's message provider and proxy, and
 * listeners after logout. Each test uses its own uids, so conversations from other tests in the
 * shared SDK do not change its counts. Results come back through callbacks that complete futures,
 * and await idles the main looper while waiting so callbacks posted there can run.
 */
package com.gallafen.gcmall.imsdk

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.module.CoreMessageRuntimeModel
import com.gallafen.gcmall.imsdk.common.provider.MessageRuntimeProvider
import app.loader.ListLoader
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import im.MessageEventListener
import com.gallafen.mall.im.chat.MessageModuleProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.gallafen.gcmall.imsdk.ImTestSessions.await
import com.gallafen.gcmall.imsdk.ImTestSessions.callback
import com.gallafen.gcmall.imsdk.ImTestSessions.sendText
import com.gallafen.gcmall.imsdk.ImTestSessions.session
import host.AppHost
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture

/**
 * The IM SDK: IMSdk starts with DingPaaSPlugin over the in-process IM engine, each
 * user gets a session, and the session's conversation and message modules serve the chat screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImSessionTest {

    /**
     * The app context and its storage, as the start sets them up: the IM's start-up helper reads the
     * data service, and the chat proxy logs each send.
     */
    @Before
    fun setUp() {
        // Runs before every test so the app context and storage exist before any session is
        // opened.
        AppHost.base()
    }

    @Test
    fun conversationListLoadsFromTheImEngine() {
        val seller = session("seller-10")
        val buyer = session("buyer-10")
        // The seller's message creates the single chat, which the buyer's local list then holds.
        sendText(seller, "buyer-10", "still for sale")

        val list = CompletableFuture<List<ConversationInfo>>()
        buyer.getModule(IConversationModule::class.java)!!.listAllConversation(SourceStrategy.LOCAL, callback(list))
        val conversations = await(list)
        // Exactly one conversation, since the buyer uid is used only in this test.
        assertEquals(1, conversations.size)
        assertEquals("still for sale", conversations[0].summary.lastMessage.getDataObject(MessageTextData::class.java).content)
    }

    @Test
    fun sentTextMessageReachesTheConversation() {
        val buyer = session("buyer-11")
        session("seller-11")
        val conversation = sendText(buyer, "seller-11", "is the account bound?")

        val messages = CompletableFuture<List<MessageInfo>>()
        buyer.getModule(IMessageModule::class.java)!!.listMessageByTarget(
            conversation.conversationIdentity, 1, Long.MAX_VALUE, 20, SourceStrategy.LOCAL, callback(messages)
        )
        // The safe call makes a non-text message map to null instead of failing the lookup.
        val texts = await(messages).map { it.getDataObject(MessageTextData::class.java)?.content }
        assertTrue(texts.toString(), texts.contains("is the account bound?"))
    }

    @Test
    fun chatMessageListLoadsItsPageAndFollowsNewMessages() {
        val seller = session("seller-12")
        session("buyer-12")
        val conversation = sendText(seller, "buyer-12", "hello")

        val model = CoreMessageRuntimeModel("buyer-12", conversation.conversationIdentity)
        val provider = MessageRuntimeProvider(conversation.conversationIdentity, model)
        // The model and provider are bound both ways before onCreate, which the provider needs to
        // load.
        model.bindProvider(provider)
        provider.onCreate()
        val loaded = CompletableFuture<List<MessageInfo>>()
        provider.loadMessages(RuntimeLoadParam(20, 1, null, object : ListLoader.LoadCallback<MessageInfo> {
            override fun onComplete(param: RuntimeLoadParam<MessageInfo>) {}
            override fun onFailure(param: RuntimeLoadParam<MessageInfo>, code: Int?, msg: String?) {
                loaded.completeExceptionally(AssertionError("$code $msg"))
            }
            override fun onSuccess2(param: RuntimeLoadParam<MessageInfo>, data: List<MessageInfo>) { loaded.complete(data) }
        }))
        // The first page is loaded before the second send, so the new message has to arrive by
        // following, not by the initial load.
        await(loaded)
        sendText(seller, "buyer-12", "price is firm")

        val end = System.currentTimeMillis() + 30_000
        // Idles the main looper while polling, as new messages may be delivered there; after 30
        // seconds the loop ends and the assertion below reports what arrived.
        while (provider.list.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(listOf("hello", "price is firm"), provider.list.map { it.getDataObject(MessageTextData::class.java).content })
    }

    @Test
    fun chatPageProxySendsThroughTheSessionLastOpened() {
        val seller = session("seller-13")
        session("buyer-13")
        val conversation = sendText(seller, "buyer-13", "any questions?")
        val buyersView = CompletableFuture<ConversationInfo>()
        // The buyer's view of the conversation is looked up through the SDK's session lookup
        // rather than the session object.
        IMSdk.getInstanceLazy().findUserSession("buyer-13")!!.getModule(IConversationModule::class.java)!!
            .listConversationByTarget(conversation.conversationIdentity, SourceStrategy.LOCAL, callback(buyersView))

        // The chat page's proxy finds the signed-in user's session by itself (the last one opened).
        val reply = MessageInfo(conversation.conversationIdentity)
        reply.dataType = "text"
        reply.data = JSON.toJSONString(MessageTextData("is the price firm?"))
        val sent = CompletableFuture<MessageInfo>()
        MessageModuleProxy(await(buyersView)).sendMessage(reply, callback(sent))
        await(sent)

        val messages = CompletableFuture<List<MessageInfo>>()
        seller.getModule(IMessageModule::class.java)!!.listMessageByTarget(
            conversation.conversationIdentity, 1, Long.MAX_VALUE, 20, SourceStrategy.LOCAL, callback(messages)
        )
        // The reply is the newest message in the seller's list, and its sender is the buyer.
        val last = await(messages).last()
        assertEquals("buyer-13", last.sender.targetId)
        assertEquals("is the price firm?", last.getDataObject(MessageTextData::class.java).content)
    }

    @Test
    fun loggedOutUserHearsNoMoreMessages() {
        val seller = session("seller-14")
        val buyer = session("buyer-14")
        val heard = mutableListOf<String?>()
        // Completed on the first delivery; later complete calls on the same future have no effect.
        val firstHeard = CompletableFuture<Unit>()
        buyer.getModule(IMessageModule::class.java)!!.addMessageEventListener(object : MessageEventListener {
            override fun onRecallMessage(messageInfos: List<MessageInfo>) {}
            override fun onSendMessage(messageInfos: List<MessageInfo>) {}
            override fun onReceiveMessage(messageInfos: List<MessageInfo>) {
                messageInfos.mapTo(heard) { it.getDataObject(MessageTextData::class.java)?.content }
                firstHeard.complete(Unit)
            }
        })
        sendText(seller, "buyer-14", "still for sale?")
        await(firstHeard)
        assertEquals(listOf("still for sale?"), heard)

        // Logging out ends the session's modules: the message listeners added while logged in are dropped.
        val loggedOut = CompletableFuture<Boolean?>()
        buyer.getModule(IUserModule::class.java)!!.logout(callback(loggedOut))
        await(loggedOut)
        sendText(seller, "buyer-14", "sold now")
        // Idling the main looper runs any pending delivery, so the check below would see a message
        // still passed to the old listener.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("still for sale?"), heard)
    }
}
