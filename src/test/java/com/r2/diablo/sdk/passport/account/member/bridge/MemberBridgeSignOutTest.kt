package com.r2.diablo.sdk.passport.account.member.bridge

import account.PassportAccount
import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.base.webview.DiabloWVWebView
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberBridgeSignOutTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * A signed-in user signs out on a passport web page: the page's "signout" reaches the
     * member bridge through the "PassportJsBridge" plugin, and the user is logged out of the
     * passport and of the app.
     */
    @Test
    fun signOutOnAWebPageLogsTheUserOut() {
        ShopServerHost.start(answers)
        ShopServerHost.logIn()
        val app = RuntimeEnvironment.getApplication()
        WVJsBridge(app, DiabloWVWebView(app)).dispatch("PassportJsBridge", "signout", "{}", "1")
        ShopServerHost.idleUntil("the logout") { !UserLoginHelper.isLogin() }
        assertFalse(PassportAccount.getInstance().memberComponent.isLogin)
    }
}
