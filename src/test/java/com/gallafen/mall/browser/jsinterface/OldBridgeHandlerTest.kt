package com.gallafen.mall.browser.jsinterface

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.view.View
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.gcmall.imsdk.ImTestSessions
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.mall.im.chat.ChatFragment
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * T11: a page in the app's browser asks, through the legacy bridge that InitBridge registers, to
 * start the IM on an order: the browser page closes and the order's chat page shows in its place.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OldBridgeHandlerTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun startupIMClosesThePageAndOpensTheOrdersChat() {
        ShopServerHost.start(answers)
        LoginInitTask().run()
        ImTestSessions.signInWithIm()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/order/7001")

        WVJsBridge(activity, webView).dispatch("DiabloBase", "startupIM", """{"orderNo":"7001"}""", "1")

        ShopServerHost.idleUntil("the order's chat page") {
            val root = (activity.currentFragment as? ChatFragment)?.view
            val exactly = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
            root?.measure(exactly, exactly); root?.layout(0, 0, 1080, 1080)
            root != null && AppHost.findByText(root, "发送") != null
        }
        val chat = activity.currentFragment as ChatFragment
        assertEquals("7001", chat.bundleWrapper.getString("bundle_conversation_target_id"))
        assertTrue(activity.supportFragmentManager.fragments.none { it is UcWebFragment })
    }
}
