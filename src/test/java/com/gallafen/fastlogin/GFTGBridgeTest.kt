package com.gallafen.fastlogin

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.webkit.WebView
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
 * U12: a page asks for a GFTG verification through the bridge that InitBridge registers from the
 * fast login service; the app opens the verify script page with the page's params, and what that
 * script reports goes back to the page, code readable, the rest encrypted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GFTGBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun verifyScriptResultGoesBackToThePage() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/fastlogin")
        val page = WVJsBridge(activity, webView)

        val answer = page.dispatch("DiabloBase", "startGFTGTask",
            """{"async":true,"url":"https://m.shop.example/gftg/verify","params":{"platform":"wx","user":"buyer01"}}""", "1")
        var script: WebView? = null
        AppHost.waitFor {
            script = activity.supportFragmentManager.findFragmentByTag("ExecScriptFragment")?.view as? WebView
            script != null
        }
        assertEquals("https://m.shop.example/gftg/verify", shadowOf(script).lastLoadedUrl)
        val bridge = shadowOf(script).getJavascriptInterface("ExecScript")
        fun call(name: String, vararg args: String) = bridge.javaClass.declaredMethods.first { it.name == name }
            .apply { isAccessible = true }.invoke(bridge, *args)
        assertTrue(call("getParams").toString().contains("\"user\":\"buyer01\""))
        call("onResult", """{"code":"3001","msg":"ok","data":"wx-openid-1"}""")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess") && answer.lastAnswer.contains("3001"))
        assertTrue(answer.lastAnswer, !answer.lastAnswer.contains("wx-openid-1"))
    }
}
