package com.r2.diablo.base.webview

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiabloBaseBridgeTest {

    @After
    fun stop() = ShopServerHost.stop()

    /**
     * B13: after the InitWindVane task a web page keeps a value through the "DiabloBase" plugin's
     * key-value handler; a read with clearCache hands it back once and removes it.
     */
    @Test
    fun webPageKeepsAValueAndClearsItOnRead() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitWindVane")
        val page = WVJsBridge(app, DiabloWVWebView(app))
        val set = page.dispatch("DiabloBase", "setCache", """{"key":"draft","value":"gold 100"}""", "1")
        assertTrue(set.lastAnswer, set.lastAnswer.contains("true"))
        val read = page.dispatch("DiabloBase", "getCache", """{"key":"draft","clearCache":true}""", "2")
        assertTrue(read.lastAnswer, read.lastAnswer.contains("gold 100"))
        val again = page.dispatch("DiabloBase", "getCache", """{"key":"draft"}""", "3")
        assertTrue(again.lastAnswer, !again.lastAnswer.contains("gold 100"))
    }

    /**
     * B12: a page's sendMtop through the same plugin goes to the shop's API and the page gets the
     * server's answer.
     */
    @Test
    fun pageSendsAnMtopCallAndGetsTheServersAnswer() {
        val answers = mutableListOf<Pair<String, MtopResponse>>()
        ShopServerHost.start(answers)
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/help/protocols")

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "sendMtop",
            """{"api":"mtop.jym.appserver.config.protocol.get","v":"1.0","data":{}}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess") && answer.lastAnswer.contains("隐私政策"))
    }
}
