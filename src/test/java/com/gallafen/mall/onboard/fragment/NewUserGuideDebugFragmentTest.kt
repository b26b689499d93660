package com.gallafen.mall.onboard.fragment

import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gallafen.common.navigation.AbsNavigationAdapter
import com.gallafen.mall.index.fragment.IndexFragment
import com.r2.diablo.arch.component.navigation.ActivityStack
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewUserGuideDebugFragmentTest {

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * The guide's debug page, which the router knows by the link's page type
     * newUserGuideDebug, opens and closes again at once, leaving the page below it showing.
     */
    @Test
    fun debugLinkOpensThePageThatClosesAtOnce() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        val created = mutableListOf<String>()
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                created.add(f.javaClass.simpleName)
            }
        }, true)

        Navigation.jumpTo(AbsNavigationAdapter.URI_PREFIX_SCHEMA + "pageType=newUserGuideDebug", null)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("NewUserGuideDebugFragment"), created)
        assertTrue(host.supportFragmentManager.fragments.none { it is NewUserGuideDebugFragment })
        assertTrue(host.currentFragment is IndexFragment)
    }

    /** The router opens a link's activity or dialog from the activity on top: the newest one opened. */
    @Test
    fun routerTakesTheNewestActivityAsTheOneOnTop() {
        AppHost.startFramework()
        // tracked on this test's application too (the router tracks on the first one it was given)
        ActivityStack.init(RuntimeEnvironment.getApplication())
        AppHost.startHost()
        val top = AppHost.startHost()

        assertSame(top, ActivityStack.getActivity())
    }
}
