package com.gallafen.mall.activity

import android.app.Application
import app.GlobalContext
import app.startup.GundamXInitializer
import com.gallafen.base.common.OldPkgInfoUtil
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.gallafen.base.common.StartupTracker
import com.r2.diablo.arch.component.navigation.Navigation
import nav.PageRouter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import org.junit.After
import org.junit.Before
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
 * S1: MainHostActivity, the host of the app's pages. Until JymApplication compiles, the steps of
 * its start that the host needs run here: JymApplication.initGlobal's GlobalContext, DiablobaseApp
 * and ServiceLocator, the InitGundamX task's initializer, and Navigation.init (from
 * DiablobaseLinks.initialize). The index page, IndexFragment, is not in the
 * build yet, so its jump is caught with a jump filter instead of showing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainHostActivityTest {

    private val requested = mutableListOf<String>()
    private val filter = Navigation.JumpFilter { action, _ ->
        requested.add(action.targetClassName)
        true
    }

    @Before
    fun initGlobal() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").build())
        ServiceLocator.init(app, false)
    }

    @After
    fun tearDown() {
        Navigation.unregisterJumpFilter(filter)
        StartupTracker.setReady(false)
    }

    @Test
    fun withoutTheLaunchScreenItHandsOffToLaunchActivity() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.gallafen.mall.launch.LaunchActivity", next.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun afterTheLaunchScreenItOpensTheIndexPage() {
        val app = RuntimeEnvironment.getApplication()
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        Navigation.registerJumpFilter(filter)
        StartupTracker.setReady(true)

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
     * S4: on start the host reads this install's client info from the app's content provider
     * (declared in the manifest) into the public params and caches it for the next start.
     */
    @Test
    fun theHostReadsTheClientInfoProvider() {
        val app = RuntimeEnvironment.getApplication()
        GundamXInitializer.init(app, MainHostActivity::class.java, false)
        Navigation.init(app)
        Navigation.registerJumpFilter(filter)
        StartupTracker.setReady(true)

        Robolectric.buildActivity(MainHostActivity::class.java).setup()
        ShadowLooper.idleMainLooper()

        val info = OldPkgInfoUtil.getOldPkgInfos().associate { it.key to it.value }
        assertEquals("9481", info["old_version_code"])
        assertEquals("com.gallafen.gcmall", info["old_application_id"])
        assertTrue(DiablobaseLocalStorage.getInstance().getString("sp_jym_old_pkg_info")!!.contains("old_version_code"))
    }
}
