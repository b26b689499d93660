/*
 * Drives the dialog inside a real MainHostActivity under Robolectric, starting it through
 * GundamX's environment as the framework starts dialog pages. The jump filter is added in start
 * and removed in tearDown. It records each navigation target's class name into requested and
 * returns true. The main looper is idled after each step so posted work has run before the
 * assertions read views or jumps.
 */
package com.gallafen.mall.index.dialog

import host.AppHost
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import res.ViewIds

/**
 * The kicked-out dialog ("ding"), started the way the framework starts dialog pages, shows the
 * message it is given; cancelling closes it and goes back to the index page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OtherDeviceLoginDialogFragmentTest {

    private val requested = mutableListOf<String>()
    private val filter = Navigation.JumpFilter { action, _ ->
        requested.add(action.targetClassName)
        true
    }

    @Before
    fun start() {
        AppHost.startFramework(filter)
    }

    @After
    fun tearDown() {
        AppHost.stopFramework(filter)
    }

    @Test
    fun cancelClosesTheDialogAndOpensTheIndexPage() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The host's own start-up may already have asked for pages; clearing here leaves only the
        // jumps caused by the dialog for the final contains check.
        requested.clear()
        GundamxFramework.getInstance().environment.startDialogFragment(
            OtherDeviceLoginDialogFragment::class.java.name,
            Bundle().apply { putString("title", "账号已在其他设备登录") }, null
        )
        ShadowLooper.idleMainLooper()

        // The lookup expects the framework to add dialog pages under the tag "dialog"; a missing
        // fragment or one of another type throws here instead of failing an assertion.
        val fragment = activity.supportFragmentManager.findFragmentByTag("dialog") as OtherDeviceLoginDialogFragment
        val dialog = fragment.dialog!!
        assertEquals("账号已在其他设备登录", dialog.findViewById<TextView>(ViewIds.message).text.toString())
        assertEquals("取消", dialog.findViewById<TextView>(ViewIds.cancel).text.toString())

        dialog.findViewById<View>(ViewIds.cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertTrue(requested.contains("com.gallafen.mall.index.fragment.IndexFragment"))
    }
}
