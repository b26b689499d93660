package com.gallafen.authenticate

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.taobao.windvane.jsbridge.WVJsBridge
import com.gallafen.browser.api.IBrowserService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import config.LaunchConfig
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * U11: a signed-in buyer's web page asks for real-name verification through the bridge set; the
 * authenticate service starts it in the passport, which opens the real-name page the server
 * answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticateServiceTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun pageStartsRealNameAndThePassportOpensTheServersPage() {
        ShopServerHost.logIn()
        LaunchConfig.launch(SystemClock.uptimeMillis(), null,
            ServiceLocator.getService(IBrowserService::class.java).iWindvaneAdapter, null, null, "shop")
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/publish/selectGame")
        val page = WVJsBridge(activity, webView)

        page.dispatch("DiabloBase", "startRNByNative", """{"async":true,"scene":"publish","gameId":101}""", "1")
        val answer = ShopServerHost.answerTo(answers, "startApplyRealName")
        var opened: Intent? = null
        AppHost.waitFor {
            opened = shadowOf(activity).nextStartedActivity
                ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            opened != null
        }

        assertEquals(PassportAccountActivity::class.java.name, opened!!.component!!.className)
        val url = opened!!.getBundleExtra(PassportAccountActivity.INTENT_EXTRA_LAUNCH_PARAMS)!!.getString("url")
        assertTrue(url, url!!.startsWith("https://m.shop.example/account/realName?token="))
        assertTrue(String(answer.bytedata), String(answer.bytedata).contains(url.substringAfter("token=")))
    }
}
