package com.gallafen.mall.start

import android.taobao.windvane.extra.uc.WVUCWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import host.AppHost
import host.StartHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J9/J10 and the start's InitBridge: a page of the app's site, opened by its link once the home shows, reaches the
 * bridges the start sets up: the real-name bridge (InitRP) answers the page with the platform info of this app, an
 * action it does not know fails, and the app's legacy toast action (InitBridge) shows the page's message.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgesFromStartTest {
    @Test
    fun aPageOfTheSiteReachesTheRealNameAndTheAppBridges() {
        StartHost.home()
        StartHost.launch("https://m.shop.example/help/realname")
        val host = StartHost.top as MainHostActivity
        var page: WVUCWebView? = null
        StartHost.until("the web page") {
            page = (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<WVUCWebView>(it) }
            page?.url != null
        }
        val answers = shadowOf(page!!.view as android.webkit.WebView)

        page!!.jsBridge.call("RNRPJsBridge", "getPlatformInfoByJS", "{}", "1")
        StartHost.until("the platform info") { answers.lastEvaluatedJavascript?.contains("\"1\"") == true }
        assertTrue(answers.lastEvaluatedJavascript, answers.lastEvaluatedJavascript.run { contains("onSuccess") && contains("\"bizId\":\"shop\"") })
        page!!.jsBridge.call("RNRPJsBridge", "noSuchAction", "{}", "2")
        StartHost.until("the refusal") { answers.lastEvaluatedJavascript?.contains("\"2\"") == true }
        assertTrue(answers.lastEvaluatedJavascript, answers.lastEvaluatedJavascript.contains("onFailure"))

        page!!.jsBridge.call("DiabloBase", "toast", """{"message":"实名认证已提交"}""", "3")
        StartHost.until("the page's toast") { ShadowToast.getTextOfLatestToast() == "实名认证已提交" }
    }
}
