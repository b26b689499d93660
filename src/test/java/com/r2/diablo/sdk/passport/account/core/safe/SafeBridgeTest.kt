package com.r2.diablo.sdk.passport.account.core.safe

import android.app.Application
import android.os.Bundle
import android.taobao.windvane.jsbridge.WVJsBridge
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafeBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * The passport opens its identity re-check page in the account
     * container; once the page hands the "safe" bridge the token of a passed check, the page closes
     * and the opener gets that token.
     */
    @Test
    fun passedIdentityCheckHandsItsTokenToTheOpener() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitLogin")
        var result: Bundle? = null
        var results = 0
        PassportEntry.navigation(PassportSafeWebFragment::class.java,
            Bundle().apply { putString("url", "https://passport.shop.example/verify?scene=bind") },
            object : IResultListener.ResultCallback() {
                override fun onResultCallback(bundle: Bundle?) {
                    result = bundle
                    results++
                }
            })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PassportAccountActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, intent).setup()
        // the container hands the page to itself (single top): the system delivers it as a new intent
        shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<PassportSafeWebFragment>().first()

        WVJsBridge(activity, page.getWebView()).dispatch("PassportJsBridge", "verifyIdentity", """{"token":"T-42"}""", "1")
        ShadowLooper.idleMainLooper()
        // the page closed its container, which the system then destroys
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        AppHost.waitFor { results > 0 }

        assertEquals(1, results)
        assertEquals("T-42", result?.getString("token"))
    }
}
