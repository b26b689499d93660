package com.gallafen.mall.activity

import host.AppHost
import android.app.Application
import com.gallafen.base.common.OldPkgInfoUtil
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.arch.component.navigation.Navigation
import nav.PageRouter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * MainHostActivity, the host of the app's pages, on the steps of the start that it needs
 * (host.AppHost). The jump to the index page is caught with a jump filter instead of showing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainHostActivityTest {

    private val requested = mutableListOf<String>()
    private val filter = Navigation.JumpFilter { action, _ ->
        requested.add(action.targetClassName)
        true
    }

    @After
    fun tearDown() {
        AppHost.stopFramework(filter)
    }

    @Test
    fun withoutTheLaunchScreenItHandsOffToLaunchActivity() {
        ServiceLocator.init(AppHost.base(), false)
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.gallafen.mall.launch.LaunchActivity", next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun afterTheLaunchScreenItOpensTheIndexPage() {
        AppHost.startFramework(filter)

        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertFalse(activity.isFinishing)
        assertSame(activity, MainHostActivity.getActivity())
        // ensureIndex asks for the index page, once from onCreate and again from onResume, as no
        // fragment shows
        assertEquals("com.gallafen.mall.index.fragment.IndexFragment", PageRouter.getIndexPage().targetClassName)
        assertEquals(listOf(PageRouter.getIndexPage().targetClassName), requested.distinct())
    }

    /**
     * On start the host reads this install's client info from the app's content provider
     * (declared in the manifest) into the public params and caches it for the next start.
     */
    @Test
    fun theHostReadsTheClientInfoProvider() {
        AppHost.startFramework(filter)

        Robolectric.buildActivity(MainHostActivity::class.java).setup()
        ShadowLooper.idleMainLooper()

        val info = OldPkgInfoUtil.getOldPkgInfos().associate { it.key to it.value }
        assertEquals("9481", info["old_version_code"])
        assertEquals("com.gallafen.gcmall", info["old_application_id"])
        assertTrue(DiablobaseLocalStorage.getInstance().getString("sp_jym_old_pkg_info")!!.contains("old_version_code"))
    }
}
