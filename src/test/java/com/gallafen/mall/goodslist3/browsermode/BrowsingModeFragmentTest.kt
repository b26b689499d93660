package com.gallafen.mall.goodslist3.browsermode

import host.AppHost
import android.app.Application
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * P5: the browsing-mode page, as the privacy delegate asks for it when the agreement is declined
 * (router key browsing_mode, param_privacy_mode=true), shows in the host activity. The app's
 * navigation adapter (commonadapter) is not in the build yet, so the page is started through the
 * framework the way that adapter hands fragment pages on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowsingModeFragmentTest {

    private val indexJumps = Navigation.JumpFilter { action, _ ->
        action.targetClassName.endsWith("IndexFragment")
    }

    @Before
    fun start() {
        AppHost.startFramework(indexJumps)
    }

    @After
    fun tearDown() {
        AppHost.stopFramework(indexJumps)
    }

    @Test
    fun showsInPrivacyModeAndKeepsTheFirstBackPress() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        val args = Bundle().apply { putBoolean(BrowsingModeFragment.PARAMS_NORMAL_MODE, true) }
        GundamxFramework.getInstance().environment.startFragment(BrowsingModeFragment::class.java.name, args)
        ShadowLooper.idleMainLooper()

        val page = activity.currentFragment as BrowsingModeFragment
        assertTrue(page.isAdded)
        assertNotNull(page.view?.findViewById<ViewPager2>(ResourceIdsBlockOne.goods_pager))

        // in privacy mode back stays on the page and asks for a second press
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertSame(page, activity.currentFragment)
        assertFalse(activity.isFinishing)
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }
}
