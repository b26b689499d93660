/*
 * Starts a minimal BaseBizRootViewFragment subclass through the framework environment into
 * MainHostActivity. It checks that the view the page builds is the one handed to onInitView and
 * that the args decide its enter and exit animations. It also checks that putSpmBundle builds the
 * next page's spm from this page while keeping the incoming one.
 */
package com.gallafen.base.uikit.fragment

import host.AppHost
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import keyboard.AnimResIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A page built on BaseBizRootViewFragment, started through the framework into the app's host
 * activity, shows its view and hands on its statistics source (spm) to the next page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseBizRootViewFragmentTest {

    class SamplePage : BaseBizRootViewFragment() {
        /**
         * Records the view passed to onInitView, so the test can check that it is the same object
         * as page.view.
         */
        var initView: View? = null
        override fun onInitView(view: View) {
            initView = view
        }

        /**
         * Returns 0 for the layout and supplies its own FrameLayout, so the page's view has to
         * come from getCustomContentView.
         */
        override fun getContentLayout(): Int = 0
        override fun getCustomContentView(): View = FrameLayout(requireContext())
        override fun getBizLogPageName(): String = "sample"
    }

    /**
     * Kept in a field so that the same filter object given to startFramework in start is the one
     * stopFramework removes in tearDown.
     */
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
    fun pageShowsItsViewAndPassesItsSpmOn() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        val args = Bundle().apply {
            // This incoming spm is expected to come back under spm1 in the bundle that
            // putSpmBundle builds.
            putString("spm", "gcmall.home.banner.1")
            putBoolean("disable_enter_anim", false)
        }
        GundamxFramework.getInstance().environment.startFragment(SamplePage::class.java.name, args)
        ShadowLooper.idleMainLooper()

        val page = activity.currentFragment as SamplePage
        assertNotNull(page.initView)
        assertSame(page.initView, page.view)
        // the key's presence alone turns the enter animation off; the exit animation stays
        assertEquals(0, page.mEnterAnimRes)
        assertEquals(AnimResIds.exit, page.mExitAnimRes)

        // Expected spm: gcmall, the page's log name "sample", the block "list" and the index 3
        // joined by dots, giving gcmall.sample.list.3, while the incoming spm moves to spm1.
        val next = page.putSpmBundle(null, "list", 3)
        assertEquals("gcmall.sample.list.3", next.getString("spm"))
        assertEquals("gcmall.home.banner.1", next.getString("spm1"))
    }
}
