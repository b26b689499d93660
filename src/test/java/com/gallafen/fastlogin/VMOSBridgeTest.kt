package com.gallafen.fastlogin

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.webkit.WebView
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * U12: a page asks for a cloud-phone verify task through the bridge that InitBridge registers from
 * the fast login service; what the cloud-phone SDK reports goes back to the page as the answer's
 * code and message (here, as the SDK stand-in answers, that no cloud phone could be had).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VMOSBridgeTest {

    @Before
    fun start() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
    }

    @After
    fun stop() = AppHost.stopFramework()

    /** The publish verify also hands the result to the page's commitVerifyTaskCallback. */
    @Test
    fun publishVerifyResultGoesToTheAnswerAndThePageCallback() {
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/publish/verify")

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "commitVerifyTask",
            """{"async":true,"platform":"wx","account":"buyer01"}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess") &&
            answer.lastAnswer.contains("\"code\":\"-1\"") && answer.lastAnswer.contains("cloud phone not available"))
        val script = shadowOf(AppHost.firstIn<WebView>(webView)).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:commitVerifyTaskCallback(") && script.contains("cloud phone not available"))
    }

    @Test
    fun feeVerifyResultGoesToTheAnswer() {
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/fee/verify")

        val answer = WVJsBridge(activity, webView).dispatch("DiabloBase", "startFeeVerifyTask",
            """{"async":true,"platform":"qq"}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess") &&
            answer.lastAnswer.contains("\"code\":\"-1\"") && answer.lastAnswer.contains("cloud phone not available"))
        assertTrue(shadowOf(AppHost.firstIn<WebView>(webView)).lastLoadedUrl.startsWith("https://m.shop.example/fee/verify"))
    }
}
