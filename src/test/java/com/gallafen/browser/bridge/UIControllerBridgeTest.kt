package com.gallafen.browser.bridge

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.webkit.WebView
import com.gallafen.browser.ui.UcWebFragment
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * U3: a page that asks, through the browser's UI control bridge, to take the back key keeps the
 * browser open on back and hears of it through its own callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UIControllerBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun pageThatInterceptsBackGetsItsCallbackAndStays() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/order/confirm")

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "interceptBack",
            """{"intercept":true,"callbackMethod":"onAppBack"}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }
        // the back key, as the host activity takes it
        activity.onBackPressed()
        val web = AppHost.firstIn<WebView>(webView)!!
        AppHost.waitFor { shadowOf(web).lastEvaluatedJavascript == "javascript:onAppBack()" }

        assertEquals("javascript:onAppBack()", shadowOf(web).lastEvaluatedJavascript)
        assertTrue(activity.currentFragment is UcWebFragment)
    }
}
