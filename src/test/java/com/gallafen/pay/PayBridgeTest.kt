package com.gallafen.pay

import android.webkit.WebView
import host.StartHost
import host.WebPages
import host.WebPages.ask
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An order page of the app's site, opened by its link once the home shows, pays through the pay bridge the start
 * sets up: as no Alipay payment can happen here, the page's answer is a failure and its result callback carries
 * Alipay's failure status; a WeChat mini program it asks for fails on a phone without WeChat (the bridge hands
 * the page no more than the failure).
 */
@RunWith(RobolectricTestRunner::class)
class PayBridgeTest {
    @Test
    fun anOrderPageIsToldWhatItsPaymentsCameTo() {
        StartHost.home()
        StartHost.click("以后再说")
        val page = WebPages.open("https://m.shop.example/order/pay")
        val web = shadowOf(page.view as WebView)

        val paid = page.jsBridge.dispatch("DiabloBase", "payByAlipay",
            """{"async":true,"orderId":"order-1","orderPayInfo":"app_id=1&biz_content={}","callbackUrl":"https://m.shop.example/order/paid","callbackResult":"onPayResult"}""", "pay")
        StartHost.until("the pay result") { web.lastEvaluatedJavascript?.startsWith("javascript:onPayResult(") == true }
        assertTrue(paid.lastAnswer, paid.lastAnswer.contains("onFailure"))
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.contains("\"code\":\"4000\""))

        val mini = ask(page, "openWXMiniProgram", """{"async":true,"userName":"gh_shop","path":"pages/pay/index"}""")
        assertTrue(mini, mini.contains("onFailure") && mini.contains(""""result":"false""""))
    }
}
