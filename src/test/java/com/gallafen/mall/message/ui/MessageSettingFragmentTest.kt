/*
 * Tests the message settings page's in-app notification switch against MessageBadgeChecker. The
 * test starts MainHostActivity on the fake shop server and opens the page through the router's
 * target class. It checks that the switch and the badge checker both start as on, clicks the
 * switch, and checks that both now read off.
 */
package com.gallafen.mall.message.ui

import android.app.Application
import android.os.Bundle
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.badge.MessageBadgeChecker
import com.gallafen.mall.message.viewmodel.MessageSettingViewModel
import com.gallafen.mall.ui.SwitchView
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The message settings page (router key messageSetting) shows each switch as stored; turning
 * in-app notifications off is kept, and the message badges follow it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageSettingFragmentTest {

    /**
     * Server replies for ShopServerHost. The test adds none, so the settings come from what is
     * stored locally.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun turningInAppNotificationsOffIsKeptForTheBadges() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // The looper is idled twice, once after the activity starts and once after the fragment is
        // started, so that each step's posted work has run before the next.
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getMessageSettingPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        val inner = (activity.currentFragment as MessageSettingFragment).requireView()
            .findViewById<SwitchView>(MessageIds.innerNotifySwitch)
        // With nothing stored yet, in-app notifications start as on, and the badge checker agrees.
        assertTrue(inner.checked)
        assertTrue(MessageBadgeChecker().isEnabled(MessageSettingViewModel.SETTING_INNER_NOTIFY))

        // The click alone turns the switch off immediately, with no looper idle needed before the
        // assertion.
        inner.performClick()
        assertFalse(inner.checked)
        // A new MessageBadgeChecker is built for each check, so the off value it reads is held
        // outside this switch view.
        assertFalse(MessageBadgeChecker().isEnabled(MessageSettingViewModel.SETTING_INNER_NOTIFY))
    }
}
