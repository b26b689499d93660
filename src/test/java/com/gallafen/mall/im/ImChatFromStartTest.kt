package com.gallafen.mall.im

import android.view.View
import com.gallafen.gcmall.imsdk.ImTestSessions.await
import com.gallafen.gcmall.imsdk.ImTestSessions.callback
import com.gallafen.gcmall.imsdk.ImTestSessions.session
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.im.widget.ImInputEditText
import com.gallafen.stub.server.GoodsApis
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
 * under the sender's name; the group's must-read pops up on entering, its fulfilment card, answered, shows as done, @
 * mentions a member amid a text; a second order's group transfers the account and rates the service, which its card
 * shows on entering again; a goods chat's first message brings the goods card.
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
        StartHost.click("我已阅读并同意") // the group's must-read, on entering until confirmed
        StartHost.until("the must-read confirmed") { StartHost.find("我已阅读并同意") == null }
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

        // @ in the group opens its members: the customer service (offline) is mentioned amid a text, which keeps the text
        // on both sides after the send (the name as the list writes a mention, with its space); the unread count lists
        // the members
        val edit = AppHost.firstIn<ImInputEditText>(host.currentFragment!!.requireView())!!
        edit.setText("你好")
        edit.setSelection(2)
        edit.text!!.insert(edit.selectionStart, "@")
        StartHost.click("客服小美")
        assertEquals("你好@客服小美 ", edit.text.toString())
        edit.append("在吗？")
        StartHost.click("发送")
        StartHost.until("the mention at the other member") { groupMessages().size > other.size + 1 }
        StartHost.until("the mention with its text") { StartHost.find("你好@客服小美  在吗？") != null }
        StartHost.click("3人未读")
        StartHost.until("the members") { StartHost.find("离线") != null }
        assertEquals(listOf("测试卖家", "在线", "客服小美", "离线"), AppHost.shownTexts(StartHost.dialog()!!.window!!.decorView).drop(1))
        StartHost.dialog()!!.dismiss()

        // order 7003's group: its account transfer card moves the account to the mobile whose code is given, its evaluation
        // card rates the service once
        host.onBackPressed()
        StartHost.click("订单7003 交易群")
        StartHost.click("去转移")
        StartHost.type("请输入手机号", "13800001111")
        StartHost.click("获取验证码")
        StartHost.until("the code") { GoodsApis.transferSmsInbox("13800001111") != null }
        StartHost.type("请输入验证码", GoodsApis.transferSmsInbox("13800001111"))
        StartHost.click("提交并转移")
        StartHost.until("the account moved") { StartHost.find("提交并转移") == null }
        StartHost.click("不满意")
        StartHost.click("回复太慢")
        StartHost.click("提交评价")
        StartHost.click("满意")
        StartHost.until("the rating kept") { ShadowToast.getTextOfLatestToast() == "您已评价过本次服务" }
        // entering the chat again, the card shows the rating given
        host.onBackPressed()
        StartHost.click("订单7003 交易群")
        StartHost.until("the card rated") { host.findViewById<View>(R.id.iv_evaluation_finish)?.isShown == true }

        // a goods chat, as the goods detail's chat button hands the router its link: the first message brings the goods
        // card (back on the message list first: a chat link handed to a chat on top goes to that chat's onNewIntent)
        StartHost.top.onBackPressed()
        StartHost.until("the message list") { host.currentFragment is IndexFragment }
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
