package com.gallafen.authenticate

import android.taobao.windvane.jsbridge.WVJsBridge
import android.webkit.WebView
import com.gallafen.mall.usercenter.UserCenterIds
import com.r2.diablo.base.webview.DiabloUCWebView
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start, 我的 → 设置 → 账号与安全 opens the account security page that the passport's app config names;
 * once the person has gone on two pages there and the page asks that back return two pages, back shows the first.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityFromStartTest {

    @Test
    fun accountAndSecurityOpensTheServersSecurityPage() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click(StartHost.top.findViewById(UserCenterIds.settingIcon))
        StartHost.click("账号与安全")
        StartHost.until("the security page") { StartHost.top is PassportAccountActivity }
        val url = StartHost.top.intent.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertEquals("https://m.shop.example/account/security?fullscreen=true", url)

        StartHost.until("the security page's web view") { AppHost.firstIn<DiabloUCWebView>(StartHost.top.window.decorView) != null }
        val page = AppHost.firstIn<DiabloUCWebView>(StartHost.top.window.decorView)!!
        val web = page.view as WebView
        listOf(url!!, "$url&step=2", "$url&step=3").forEach { shadowOf(web).pushEntryToHistory(it) }
        WVJsBridge(StartHost.top, page).dispatch("PassportJsBridge", "setGoBackPageNumber", """{"pageNumber":2}""", "1")
        StartHost.top.onBackPressed()
        assertEquals(url, web.url)
    }
}
