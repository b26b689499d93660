package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account_container.PassportAccountActivity
import host.AppHost.shownTexts
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * G3: the settings page's "switch account" asks the login service, which opens the passport's
 * switch account page; it lists the accounts signed in on this phone, the signed-in one on top.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchAccountPageTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun listsTheSignedInAccountOnTop() {
        ShopServerHost.logIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()

        ServiceLocator.getService(ILoginService::class.java).switchAccount()
        val controller = Robolectric.buildActivity(PassportAccountActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // the container hands the page to itself (single top): the system delivers it as a new intent
        shadowOf(app).nextStartedActivity?.let { controller.newIntent(it) }
        ShadowLooper.idleMainLooper()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<SwitchAccountFragment>().single()
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.historyRecycler)
        ShopServerHost.idleUntil("the account list") { list.childCount > 0 }

        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(shownTexts(list.getChildAt(0)).toString(), shownTexts(list.getChildAt(0)).contains("测试买家"))
    }
}
