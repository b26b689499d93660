/*
 * Builds a MainHostActivity, then has the framework environment start SettingsFragment by the
 * class name the router gives. The main looper is idled after each step so queued fragment work
 * runs before the view is read. Around each test, a Navigation jump filter is registered, and
 * ShopServerHost runs with an empty answer list.
 */
package com.gallafen.mall.settings

import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The settings page, started by its router key's class as the framework starts pages, shows
 * the version and, with no one logged in, no account items; tapping About asks for the about page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private val requested = mutableListOf<String>()
    /**
     * Records every jump's target class name, in order, and returns true for each one.
     */
    private val filter = Navigation.JumpFilter { action, _ ->
        requested.add(action.targetClassName)
        true
    }

    @Before
    fun start() {
        ShopServerHost.start(answers)
        Navigation.registerJumpFilter(filter)
    }

    @After
    fun tearDown() {
        // Unregistered here because registration is global, so this instance's filter must not
        // keep recording during later tests.
        Navigation.unregisterJumpFilter(filter)
        ShopServerHost.stop()
    }

    @Test
    fun showsTheVersionAndOpensAbout() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        // Lets the activity's posted startup work finish before the settings page is started on
        // top of it.
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getSettingsPage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()

        // The cast throws if some other fragment is current, which fails the test.
        val view = (activity.currentFragment as SettingsFragment).requireView()
        assertEquals("版本号v9.48.1", view.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_login_items).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.fl_logout).visibility)

        // Drops any jumps recorded while the page opened, so the list holds only what the About
        // tap asked for.
        requested.clear()
        view.findViewById<View>(R.id.ll_about).performClick()
        assertEquals(listOf(AboutFragment::class.java.name), requested)
    }
}
