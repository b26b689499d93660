package com.r2.diablo.hotpatch

import android.app.Application
import com.android.alibaba.ip.server.InstantPatcher
import com.android.alibaba.ip.utils.PreferencesUtils
import com.gallafen.mall.settings.AboutFragment
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import page.router.JymPageRouter
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotPatchStartTest {

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * A patch that the update SDK fetched in the last run, waiting in the app's files, is
     * applied by the start's InitOnePatch; the About page's build info then carries its version.
     */
    @Test
    fun waitingPatchIsAppliedAtStartAndShownOnTheAboutPage() {
        val app = RuntimeEnvironment.getApplication()
        File(app.filesDir, InstantPatcher.PATCH_DIR + "/3.patch").apply { parentFile!!.mkdirs(); writeText("patch") }
        PreferencesUtils.putInt(app, InstantPatcher.KEY_PENDING, 3)
        AppHost.startFramework()

        AppHost.runTask("InitOnePatch")
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        JymPageRouter.aboutPage.jumpTo()
        ShadowLooper.idleMainLooper()

        val shown = AppHost.shownTexts((host.currentFragment as AboutFragment).requireView())
        assertTrue(shown.toString(), shown.any { it.endsWith("-9481-3") })
    }
}
