package com.gallafen.authenticate

import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.StartHost
import host.WebPages
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A buyer logged in by SMS from the start opens a publish page of the app's site by its link; the page asks for
 * real-name verification through the bridge set, the authenticate service starts it with the shop server and the
 * passport opens the real-name page the server answers.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticateServiceTest {
    @Test
    fun pageStartsRealNameAndThePassportOpensTheServersPage() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        val page = WebPages.open("https://m.shop.example/publish/selectGame")

        page.jsBridge.dispatch("DiabloBase", "startRNByNative", """{"async":true,"scene":"publish","gameId":101}""", "rn")
        StartHost.until("the real-name page") { StartHost.top is PassportAccountActivity }

        assertTrue(StartHost.calls.toString(), StartHost.calls.any { it.endsWith("startApplyRealName") })
        val url = StartHost.top.intent.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertTrue(url, url!!.startsWith("https://m.shop.example/account/realName?token="))
    }
}
