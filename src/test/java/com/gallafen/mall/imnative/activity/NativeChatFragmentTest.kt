package com.gallafen.mall.imnative.activity

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import app.GlobalContext
import app.chat.ChatService
import com.gallafen.mall.R
import com.gallafen.mall.imnative.bean.IMMessage
import com.gallafen.mall.imnative.bean.request.Authorise
import com.gallafen.mall.imnative.enums.DialogTypeEnum
import com.gallafen.mall.imnative.enums.IMMessageContentType
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum
import com.gallafen.mall.imnative.enums.IMUserTypeEnum
import com.gallafen.mall.push.util.ImMessageDao
import com.gallafen.stub.server.ImAppHttpServer
import com.gallafen.stub.server.ImSocketServer
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import im.ChatListener
import im.ResultCallback
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import page.router.JymPageRouter

/**
 * Q9: the legacy customer-service chat, opened by the router key native_chat for an order, opens
 * the order's session on the app server, signs in to the IM server and shows the dialog's history;
 * a typed text is sent, shown as sent and stored under the server's id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeChatFragmentTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private lateinit var imServer: ImSocketServer
    private lateinit var appServer: ImAppHttpServer

    @Before
    fun start() {
        ShopServerHost.start(answers)
        imServer = ImSocketServer.start("sign-key")
        appServer = ImAppHttpServer.start()
        val storage = GlobalContext.getInstance().storage
        storage.put("im_server_port", imServer.port)
        storage.put("im_sign_key", "sign-key")
        storage.put("im_app_url", appServer.url)
    }

    @After
    fun stop() {
        appServer.stop()
        imServer.stop()
        ShopServerHost.stop()
    }

    @Test
    fun opensTheOrdersChatShowsHistoryAndSendsAText() {
        // the desk's earlier answer in the order's dialog, through the same socket client
        var deskIn: Any? = null
        val desk = ChatService(GlobalContext.getInstance().context, "d-7001")
        desk.login(Authorise().apply { dialogId = "d-7001"; userId = "20001"; userType = IMUserTypeEnum.TYPE_OTHER.value },
            object : ChatListener {
                override fun onSuccess() { deskIn = true }
                override fun onFailure(code: String?) { deskIn = "failed $code" }
                override fun onReceiveMessage(messages: Array<Any>?) {}
                override fun onReconnecting() {}
            })
        ShopServerHost.idleUntil("the desk's sign-in") { deskIn != null }
        var deskSent: Any? = null
        desk.sendTextMessage(IMMessage().apply { msgType = IMMessageContentType.TYPE_TEXT.code; text = "您好，请问有什么可以帮您" },
            object : ResultCallback {
                override fun onSuccess(result: Array<Any>?) { deskSent = true }
                override fun onFailure(code: String?) { deskSent = "failed $code" }
            })
        ShopServerHost.idleUntil("the desk's answer") { deskSent != null }
        assertEquals(true, deskSent)

        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        JymPageRouter.nativeChatPage.jumpTo(Bundle().apply {
            putString("orderNo", "7001"); putString("dialogId", "d-7001"); putString("userId", "10001")
            putInt("dialogType", DialogTypeEnum.BUYER.value)
        })
        ShopServerHost.idleUntil("the chat page") { host.currentFragment is NativeChatFragment }
        val page = host.currentFragment as NativeChatFragment
        ShopServerHost.idleUntil("the history") { findByText(page.requireView(), "您好，请问有什么可以帮您") != null }

        page.requireView().findViewById<TextView>(R.id.et_chat).text = "我想查一下订单"
        AppHost.click(page.requireView().findViewById(R.id.tv_send))
        ShopServerHost.idleUntil("the sent text") {
            page.mAdapter.dataList.any { it.text == "我想查一下订单" && it.status == IMMessageStatusEnum.STATUS_SEND_SUCCESS.code }
        }
        assertNotNull(findByText(page.requireView(), "我想查一下订单"))
        val sent = page.mAdapter.dataList.first { it.text == "我想查一下订单" }
        assertEquals("我想查一下订单", ImMessageDao.getImMessageById("d-7001", sent.messageId).text)
    }
}
