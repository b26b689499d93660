package com.gallafen.pay

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.webkit.WebView
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * U4: an order page pays with Alipay through the pay bridge that InitBridge registers; as no Alipay
 * payment can happen here, the page's answer is a failure and its result callback carries Alipay's
 * failure status.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayBridgeTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun unpaidAlipayOrderFailsToThePage() {
        ShopServerHost.start(ArrayList())
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/order/pay")

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "payByAlipay",
            """{"async":true,"orderId":"order-1","orderPayInfo":"app_id=1&biz_content={}","callbackUrl":"https://m.shop.example/order/paid","callbackResult":"onPayResult"}""", "1")
        val web = AppHost.firstIn<WebView>(webView)!!
        ShopServerHost.idleUntil("the pay result") { shadowOf(web).lastEvaluatedJavascript?.startsWith("javascript:onPayResult(") == true }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onFailure"))
        assertTrue(shadowOf(web).lastEvaluatedJavascript, shadowOf(web).lastEvaluatedJavascript.contains("\"code\":\"4000\""))
    }
}
