package com.r2.diablo.sdk.passport.account.member

import account.PassportAccount
import android.app.Application
import android.view.View
import com.alibaba.analytics.core.sync.UploadMgr
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.ut.mini.UTAnalytics
import host.AppHost
import host.PassportHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Once InitUtAPlus has started the automatic tracker, a view the login page tags for tracking
 * reports its exposure (shown for half a second) and its click to UT, without the page's own code.
 */
@RunWith(RobolectricTestRunner::class)
// tall enough that the phone page's password link stays on screen below the area-code row
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class PassportViewTrackingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun aTaggedViewReportsItsExposureAndClickToUt() {
        ShopServerHost.start(mutableListOf<Pair<String, MtopResponse>>())
        PassportHost.initialize(LoginOpenConfig())
        AppHost.runTask("InitUtAPlus")

        val page = PassportHost.openLoginPage()
        UploadMgr.getInstance().dispatchHits()
        // the phone page tags its "log in by password" link as input_panel / password_button
        val link = page.findViewById<View>(ViewIds.tvLoginByPassword)
        link.requestLayout()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val hits = { id: String ->
            UTAnalytics.getInstance().pendingHits.filter { it["_field_event_id"] == id && it.values.any { v -> v.contains("password_button") } }
        }
        assertTrue(UTAnalytics.getInstance().pendingHits.toString(), hits("2201").isNotEmpty())

        link.performClick()
        assertTrue(UTAnalytics.getInstance().pendingHits.toString(), hits("2101").isNotEmpty())
    }
}
