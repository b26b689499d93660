package com.gallafen.fastlogin

import android.webkit.WebView
import com.gallafen.mall.activity.MainHostActivity
import host.StartHost
import host.WebPages
import host.WebPages.ask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A page of the app's site, opened by its link once the home shows, asks the fast login service's bridges the
 * start sets up for its verifications: a cloud-phone fee verify and publish verify answer with what the cloud-phone
 * SDK reports (as its stand-in answers, no cloud phone could be had), the publish one also to the page's
 * commitVerifyTaskCallback; a GFTG verification opens the verify script page with the page's params, and what that
 * script reports goes back to the page, code readable, the rest encrypted.
 */
@RunWith(RobolectricTestRunner::class)
class FastLoginBridgesTest {
    @Test
    fun aPageHearsWhatItsVerificationsCameTo() {
        StartHost.home()
        StartHost.click("以后再说")
        val link = "https://m.shop.example/fastlogin"
        val page = WebPages.open(link)
        val web = shadowOf(page.view as WebView)

        val fee = ask(page, "startFeeVerifyTask", """{"async":true,"platform":"qq"}""")
        assertTrue(fee, fee.contains("onSuccess") && fee.contains("\"code\":\"-1\"") && fee.contains("cloud phone not available"))
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith(link))
        val publish = ask(page, "commitVerifyTask", """{"async":true,"platform":"wx","account":"buyer01"}""")
        assertTrue(publish, publish.contains("onSuccess") && publish.contains("\"code\":\"-1\"") && publish.contains("cloud phone not available"))
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:commitVerifyTaskCallback(") && web.lastLoadedUrl.contains("cloud phone not available"))

        val answer = page.jsBridge.dispatch("DiabloBase", "startGFTGTask",
            """{"async":true,"url":"https://m.shop.example/gftg/verify","params":{"platform":"wx","user":"buyer01"}}""", "gftg")
        var script: WebView? = null
        StartHost.until("the verify script page") {
            script = (StartHost.top as MainHostActivity).supportFragmentManager.findFragmentByTag("ExecScriptFragment")?.view as? WebView
            script != null
        }
        assertEquals("https://m.shop.example/gftg/verify", shadowOf(script).lastLoadedUrl)
        val bridge = shadowOf(script).getJavascriptInterface("ExecScript")
        fun call(name: String, vararg args: String) = bridge.javaClass.declaredMethods.first { it.name == name }
            .apply { isAccessible = true }.invoke(bridge, *args)
        assertTrue(call("getParams").toString().contains("\"user\":\"buyer01\""))
        call("onResult", """{"code":"3001","msg":"ok","data":"wx-openid-1"}""")
        StartHost.until("the verification's answer") { answer.lastAnswer != null }
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess") && answer.lastAnswer.contains("3001") && !answer.lastAnswer.contains("wx-openid-1"))
    }
}
