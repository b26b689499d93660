package com.r2.diablo.sdk.passport.account.member.bridge

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import com.r2.diablo.base.webview.DiabloWVWebView
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberBridgeTest {

    /**
     * Once the InitLogin launch task has set up the passport, a passport web page reaches the
     * member bridge through the "PassportJsBridge" plugin: it keeps an account's fingerprint-login
     * setting and reads it back.
     */
    @Test
    fun loginWebPageKeepsTheFingerLoginSetting() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitLogin")
        val page = WVJsBridge(app, DiabloWVWebView(app))
        val set = page.dispatch("PassportJsBridge", "setFingerLoginConfig", """{"key":"10001","value":"on"}""", "1")
        assertTrue(set.lastAnswer, set.lastAnswer.contains("onSuccess"))
        val read = page.dispatch("PassportJsBridge", "getFingerLoginConfig", """{"key":"10001"}""", "2")
        assertTrue(read.lastAnswer, read.lastAnswer.contains(""""value":"on""""))
    }

    /**
     * A passport web page asks the member bridge for the device id and hears one answer, the
     * id, with no failure after it.
     */
    @Test
    fun loginWebPageHearsOnlyTheDeviceIdAnswer() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitLogin")
        val page = WVJsBridge(app, DiabloWVWebView(app))
        val utdid = page.dispatch("PassportJsBridge", "getUtdid", "{}", "1")
        assertTrue(utdid.lastAnswer, utdid.lastAnswer.contains("onSuccess"))
    }
}
