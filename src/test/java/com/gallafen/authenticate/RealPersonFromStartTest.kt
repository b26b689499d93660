package com.gallafen.authenticate

import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cn.selberix.ieu.rnrp.gui.RNRPDialogFragment
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.mall.R
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.WebPages
import host.WebPages.ask
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The real-person check from the app's start: the buyer 10001 (real name 王小明 in the shop data) logs in, and 我的 →
 * 开通实人认证 去开通 opens the real-person page. The page's startRPByNative starts the check on the server, the passport
 * asks for the face service's token of that check and has the user confirm the masked name; the face check itself
 * (the RPSDK stand-in runs none) does not pass, and the page is told so. The page's startRNRPByNative then has the passport start a real-name change,
 * whose real-name page opens; left unfinished, the page is told the change was cancelled. Through the real-name
 * bridge, the page's quick check of a check that its server started reaches the face check (unpassed, as the page
 * hears), an unknown check is refused, and the page's change of real name opens the user's real-name change page.
 */
@RunWith(RobolectricTestRunner::class)
class RealPersonFromStartTest {

    @Test
    fun theRealPersonPageChecksTheUserAgainstTheirRealName() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click("去开通")
        val page = WebPages.shown("the real-person page") { it.startsWith("https://m.shop.example/account/realPerson") }

        val answer = page.jsBridge.dispatch("DiabloBase", "startRPByNative", """{"async":true,"scene":"sell"}""", "1")
        StartHost.until("the name to confirm") { StartHost.find("身份验证") != null }
        val content = StartHost.dialog()!!.findViewById<TextView>(R.id.common_ui_content).text.toString()
        assertTrue(content, content.contains("您即将以*小明身份信息进行扫脸"))
        val asked = StartHost.calls.filter { it.startsWith("mtop.ieu.member.passport.") && !it.endsWith(".log") }
        assertEquals(listOf("security.startRealPerson", "authenticate.getFastRealPersonVerifyToken"),
            asked.takeLast(2).map { it.removePrefix("mtop.ieu.member.passport.") })

        StartHost.click("确定")
        StartHost.until("the page's answer") { answer.lastAnswer != null }
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains(""""code":"FAILURE""""))

        // the real-name change: the server answers its real-name page, which opens; left unfinished, the page is told
        val change = page.jsBridge.dispatch("DiabloBase", "startRNRPByNative", """{"async":true,"scene":"sell","gameId":101}""", "2")
        StartHost.until("the real-name page") { StartHost.top is PassportAccountActivity }
        assertTrue(StartHost.calls.contains("mtop.ieu.member.passport.security.startUpdateRealName"))
        val url = StartHost.top.intent.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertTrue(url, url!!.startsWith("https://m.shop.example/account/realName?update=1&token="))
        StartHost.top.onBackPressed()
        StartHost.until("the change's answer") { change.lastAnswer != null }
        assertTrue(change.lastAnswer, change.lastAnswer.contains("用户取消实名更新"))

        // the real-name bridge: the quick check of a check that the page started through its mtop bridge (signed in)
        // reaches the face check, whose result the page hears; an unknown check is refused; the change of real name
        // opens the user's real-name change page
        val sid = CookieManager.getInstance().getCookie(".shop.example").split("; ").first { it.startsWith("jym_session_id=") }.substringAfter('=')
        val started = ask(page, "sendMtop", """{"api":"mtop.ieu.member.passport.security.startRealPerson","v":"1.0","data":{},"needLogin":true}""")
        val token = Regex("""authenticateToken\W+(\w+)""").find(started)!!.groupValues[1]
        for ((check, heard) in listOf(token to "verification not done", "t-1" to "认证信息已失效")) {
            ask(page, "startQuickRPByJS", """{"token":"$check"}""", "RNRPJsBridge")
            StartHost.until("the check's result") { event(page).contains("onIEURPSdkEventListener") && event(page).contains(heard) }
        }
        ShadowChoreographer.setPaused(true) // frames at the clock's pace: the real-name dialog restyles its window on each layout
        ask(page, "startRNRPByJS", """{"targetBizId":"shop","targetSid":"$sid","windowFeature":0,"scene":"sell","gameId":101}""", "RNRPJsBridge")
        StartHost.until("the real-name change page") {
            ((StartHost.top as FragmentActivity).supportFragmentManager.findFragmentByTag("rnrp") as? RNRPDialogFragment)?.getWebView()?.url
                ?.startsWith("https://m.shop.example/account/realName?update=1&targetBizId=shop&token=") == true
        }
    }

    private fun event(page: JymUcWebView) = shadowOf(page.view as WebView).lastEvaluatedJavascript.orEmpty()
}
