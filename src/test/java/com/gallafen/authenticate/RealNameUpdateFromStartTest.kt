package com.gallafen.authenticate

import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost
import host.StartHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A real-name change from the app's start: the buyer logs in, 我的 → 去开通 opens the real-person page, and the page's
 * startRNRPByNative has the passport start the change on the server, which answers its real-name page; the page opens,
 * and when the user leaves it unfinished, the asking page is told the change was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class RealNameUpdateFromStartTest {

    @Test
    fun aPagesRealNameChangeOpensTheServersRealNamePage() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click("去开通")
        val host = StartHost.top as MainHostActivity
        var page: JymUcWebView? = null
        StartHost.until("the real-person page") {
            page = (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }
            page?.url != null
        }

        val answer = page!!.jsBridge.dispatch("DiabloBase", "startRNRPByNative", """{"async":true,"scene":"sell","gameId":101}""", "1")
        StartHost.until("the real-name page") { StartHost.top is PassportAccountActivity }
        assertTrue(StartHost.calls.contains("mtop.ieu.member.passport.security.startUpdateRealName"))
        val url = StartHost.top.intent.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertTrue(url, url!!.startsWith("https://m.shop.example/account/realName?update=1&token="))

        StartHost.top.onBackPressed()
        StartHost.until("the page's answer") { answer.lastAnswer != null }
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("用户取消实名更新"))
    }
}
