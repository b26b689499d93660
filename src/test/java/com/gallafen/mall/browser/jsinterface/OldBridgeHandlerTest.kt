package com.gallafen.mall.browser.jsinterface

import android.taobao.windvane.jsbridge.WVJsBridge
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.im.chat.ChatFragment
import host.WebPages
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start, the signed-in buyer's orders (我的 → 全部订单) open in the app's browser; the page asks,
 * through the legacy bridge, to start the IM on order 7001: the browser page closes and the order's chat page shows in
 * its place. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class OldBridgeHandlerTest {

    @Test
    fun startupIMClosesThePageAndOpensTheOrdersChat() {
        StartHost.home()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click("全部订单")
        val host = StartHost.top as MainHostActivity
        val web = WebPages.shown("the order page") { it.contains("/order/buy") }

        WVJsBridge(host, web).dispatch("DiabloBase", "startupIM", """{"orderNo":"7001"}""", "1")
        StartHost.until("the order's chat page") { host.currentFragment is ChatFragment && StartHost.find("发送") != null }
        assertEquals("7001", (host.currentFragment as ChatFragment).bundleWrapper.getString("bundle_conversation_target_id"))
        assertTrue(host.supportFragmentManager.fragments.none { it is UcWebFragment })
    }
}
