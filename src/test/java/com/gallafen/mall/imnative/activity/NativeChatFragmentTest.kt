package com.gallafen.mall.imnative.activity

import android.widget.TextView
import app.GlobalContext
import app.chat.ChatService
import com.gallafen.mall.R
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.imnative.bean.IMMessage
import com.gallafen.mall.imnative.bean.request.Authorise
import com.gallafen.mall.imnative.enums.IMMessageContentType
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum
import com.gallafen.mall.imnative.enums.IMUserTypeEnum
import com.gallafen.mall.push.util.ImMessageDao
import com.gallafen.stub.server.LegacyServers
import host.AppHost.findByText
import host.StartHost
import im.ChatListener
import im.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The legacy customer-service chat, opened by its link (router key native_chat) after an SMS login from the start,
 * with the legacy servers' stand-ins running as the start command runs them: the order's session opens with an operator
 * of the data file, the dialog's history shows, an empty text is refused, a typed text is sent and stored under the
 * server's id; an unknown order gets the page's retry. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class NativeChatFragmentTest {
    private val link = "jiaoyimao://com.gallafen.mall/open?pageType=native_chat&userId=10001"

    @Test
    fun theOrdersChatFromTheStartConnectsAndSends() {
        LegacyServers.start()
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        // the desk's earlier answer in the order's dialog, through the same socket client
        var deskSent: Any? = null
        ChatService(GlobalContext.getInstance().context, "d-7001").let { desk ->
            desk.login(Authorise().apply { dialogId = "d-7001"; userId = "20001"; userType = IMUserTypeEnum.TYPE_OTHER.value },
                object : ChatListener {
                    override fun onSuccess() = desk.sendTextMessage(IMMessage().apply { msgType = IMMessageContentType.TYPE_TEXT.code; text = "您好，请问有什么可以帮您" },
                        object : ResultCallback {
                            override fun onSuccess(result: Array<Any>?) { deskSent = true }
                            override fun onFailure(code: String?) { deskSent = "failed $code" }
                        })
                    override fun onFailure(code: String?) { deskSent = "failed $code" }
                    override fun onReceiveMessage(messages: Array<Any>?) {}
                    override fun onReconnecting() {}
                })
        }
        StartHost.until("the desk's answer") { deskSent != null }
        assertEquals(true, deskSent)

        StartHost.launch("$link&orderNo=7001&dialogId=d-7001")
        val page = chatPage()
        StartHost.until("the operator and the history") {
            findByText(page.requireView(), "客服:小美") != null && findByText(page.requireView(), "您好，请问有什么可以帮您") != null
        }
        StartHost.click(page.requireView().findViewById(R.id.tv_send))
        // the history's paging may still toast "no more" while the click runs the looper, so look among all toasts
        assertTrue(ShadowToast.showedToast("发送内容不得为空"))
        page.requireView().findViewById<TextView>(R.id.et_chat).text = "我想查一下订单"
        StartHost.click(page.requireView().findViewById(R.id.tv_send))
        StartHost.until("the sent text") {
            page.mAdapter.dataList.any { it.text == "我想查一下订单" && it.status == IMMessageStatusEnum.STATUS_SEND_SUCCESS.code }
        }
        val sent = page.mAdapter.dataList.first { it.text == "我想查一下订单" }
        assertEquals("我想查一下订单", ImMessageDao.getImMessageById("d-7001", sent.messageId).text)

        StartHost.launch("$link&orderNo=9999&dialogId=d-9999")
        val unknown = chatPage(page)
        StartHost.until("the retry") { findByText(unknown.requireView(), "连接失败，点击重试")?.isShown == true }
        assertNotNull(findByText(unknown.requireView(), "在线客服聊天"))
    }

    private fun chatPage(earlier: NativeChatFragment? = null): NativeChatFragment {
        var page: NativeChatFragment? = null
        StartHost.until("the chat page") { ((StartHost.top as? MainHostActivity)?.currentFragment as? NativeChatFragment)?.takeIf { it !== earlier && it.view != null }.also { page = it } != null }
        return page!!
    }
}
