package com.gallafen.mall.onboard

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewUserGuideBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * S13: a goods page in the app's browser reaches the onboarding service's guide bridge, which
     * InitBridge registers; it keeps the page's bargain tip count: each reported showing takes one
     * from the shows left; an action the guide doesn't know is refused.
     */
    @Test
    fun detailPageCountsDownTheBargainTip() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/goods/7")
        val page = WVJsBridge(activity, webView)

        val before = page.dispatch("DiabloBase", "getDetailGuideContext", "{}", "1")
        assertTrue(before.lastAnswer, before.lastAnswer.contains(""""bargainRemainingCount":3"""))
        val shown = page.dispatch("DiabloBase", "reportDetailGuideAction", """{"action":"bargain_shown","goodsId":"7"}""", "2")
        assertTrue(shown.lastAnswer, shown.lastAnswer.contains(""""success":true"""))
        val after = page.dispatch("DiabloBase", "getDetailGuideContext", "{}", "3")
        assertTrue(after.lastAnswer, after.lastAnswer.contains(""""bargainRemainingCount":2"""))
        val unknown = page.dispatch("DiabloBase", "reportDetailGuideAction", """{"action":"no_such_step"}""", "4")
        assertTrue(unknown.lastAnswer, unknown.lastAnswer.contains(""""success":false"""))
    }
}
