/*
 * Checks the recommendation switch when signed in. The privacy page takes its first state from the
 * server's user.getSwitchs answer. Turning the switch off sends user.updateSwitch, and the local
 * personalRecommend value is written only after that call succeeds.
 */
package com.gallafen.mall.privacymanage

import android.app.Application
import android.os.Bundle
import app.GlobalContext
import app.remote.PrivacyViewIds
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The recommendation switch API: signed in with nothing stored, the privacy page shows the
 * server's switch; turning it off goes to the server first and is kept once the server took it.
 * Runs isolated (it signs in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendSwitchSignedInTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() {
        ShopServerHost.stop()
    }

    /**
     * Builds the host activity, starts the privacy page through the router's class name and
     * returns its recommendation switch.
     */
    private fun openPrivacyPage(): SwitchView {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getPrivacyManagePage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        return (activity.currentFragment as PrivacyManageFragment).requireView().findViewById(PrivacyViewIds.switch_recommend)
    }

    @Test
    fun signedInTheSwitchFollowsTheServer() {
        ShopServerHost.start(answers)
        // Signing in comes before the page opens, so the page reads its state from the server
        // instead of local storage.
        ShopServerHost.logIn()
        val switch = openPrivacyPage()
        ShopServerHost.answerTo(answers, "user.getSwitchs")
        // The switch turns on only once the getSwitchs answer has been applied.
        ShopServerHost.idleUntil("the server's state") { switch.checked }

        switch.performClick()

        assertTrue(ShopServerHost.answerTo(answers, "user.updateSwitch").isApiSuccess)
        val storage = GlobalContext.getInstance().keyValueStorage
        // Storage is polled because it is written when the update answer arrives, not on the
        // click.
        ShopServerHost.idleUntil("the kept state") { storage.get("personalRecommend", "") == "0" }
        assertFalse(switch.checked)
    }
}
