package com.r2.diablo.sdk.unified_account.oauth

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import com.r2.diablo.sdk.passport.account_container.fragment.BaseWebFragment
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OauthBridgeTest {

    /**
     * Once the InitLogin task has set up the passport with its oauth component, a passport web
     * page that asks for a WeChat token on a phone without WeChat is told the platform is not
     * installed.
     */
    @Test
    fun webPageIsToldWhenTheThirdPartyAppIsMissing() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitLogin")
        val web = BaseWebFragment()
        AppHost.startHost().supportFragmentManager.beginTransaction().add(android.R.id.content, web).commitNow()
        val page = WVJsBridge(app, web.webView)
        val answer = page.dispatch("PassportJsBridge", "getThirdPartyToken", """{"platform":"wechat"}""", "1")
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains(""""code":"1""""))
        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("platform is not installed"))
    }
}
