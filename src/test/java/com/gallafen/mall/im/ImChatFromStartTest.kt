package com.gallafen.mall.im

import com.gallafen.gcmall.imsdk.ImTestSessions.await
import com.gallafen.gcmall.imsdk.ImTestSessions.callback
import com.gallafen.gcmall.imsdk.ImTestSessions.session
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.im.widget.ImInputEditText
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CompletableFuture

/**
 * The IM from the app's start: the buyer 10001 logs in, 消息 lists the order group of the shop data (and the server's
 * right menu), the tapped row opens the chat page, an empty text is refused and a typed one reaches the other member,
 * under the sender's name;
 * the group's fulfilment card, answered, shows as done; a goods chat's first message brings the goods card.
 */
@RunWith(RobolectricTestRunner::class)
class ImChatFromStartTest {

    @Test
    fun aTextTypedInTheChatOpenedFromTheMessageTabReachesTheOtherMember() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("消息")
        StartHost.until("the order group under 消息") { StartHost.find("订单7001 交易群") != null && StartHost.find("消息设置") != null }
        assertTrue(StartHost.calls.contains("mtop.jym.imserver.im.getImMsgListPage"))

        StartHost.click("订单7001 交易群")
        val host = StartHost.top as MainHostActivity
        StartHost.until("the chat page") { host.currentFragment is ChatFragment && StartHost.find("发送") != null }
        val other = groupMessages()
        StartHost.click("发送")
        assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast())

        AppHost.firstIn<ImInputEditText>(host.currentFragment!!.requireView())!!.setText("还在吗？")
        StartHost.click("发送")
        StartHost.until("the text at the other member") { groupMessages().size > other.size }
        assertEquals(other + "还在吗？", groupMessages())
        // the sender's name: a member without a work number shows the name alone
        StartHost.until("the sender's name") { StartHost.find("测试买家") != null }

        // the fulfilment service's card in the group: once answered, it shows the answer the server holds, done
        StartHost.type("请输入消息", "8866")
        StartHost.click("提交")
        StartHost.until("the card's answer from the server") { StartHost.find("已提交") != null }
        assertFalse(StartHost.find("已提交")!!.isEnabled)

        // a goods chat, as the goods detail's chat button hands the router its link: the first message brings the goods card
        StartHost.launch("https://m.shop.example/conversation/g/9001")
        StartHost.until("the goods chat") { goodsChat() != null && StartHost.find("发送") != null }
        AppHost.firstIn<ImInputEditText>(goodsChat()!!.requireView())!!.setText("这个号还在吗？")
        StartHost.click(AppHost.findByText(goodsChat()!!.requireView(), "发送")!!)
        StartHost.until("the goods card in the chat") { StartHost.find("来自商品") != null }
    }

    private fun goodsChat() = ((StartHost.top as? MainHostActivity)?.currentFragment as? ChatFragment)
        ?.takeIf { it.bundleArguments.getString("bundle_conversation_biz_id") == "9001" }

    /** The texts of the order group as its other member 10002 holds them. */
    private fun groupMessages(): List<String?> {
        val member = session("10002")
        val list = CompletableFuture<List<ConversationInfo>>()
        member.getModule(IConversationModule::class.java)!!.listAllConversation(SourceStrategy.LOCAL, callback(list))
        val group = await(list).single { it.conversationIdentity!!.targetId == "group-7001" }
        val messages = CompletableFuture<List<MessageInfo>>()
        member.getModule(IMessageModule::class.java)!!
            .listMessageByTarget(group.conversationIdentity!!, 1, Long.MAX_VALUE, 50, SourceStrategy.LOCAL, callback(messages))
        return await(messages).map { it.getDataObject(MessageTextData::class.java)?.content }
    }
}
