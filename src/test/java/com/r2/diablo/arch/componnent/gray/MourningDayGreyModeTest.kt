/*
 * Checks the home page's grey mode from start to screen. The test writes an Orange config file
 * into the app's files, runs the start tasks that register and load Orange config, starts the
 * host, routes to the index page, and reads the layer type of the index fragment's view. The
 * config file must exist before InitOrangeConfig runs.
 */
package com.r2.diablo.arch.componnent.gray

import android.app.Application
import android.os.Bundle
import android.view.View
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import nav.PageRouter
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Robolectric uses a plain Application here instead of the manifest's application class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MourningDayGreyModeTest {

    /**
     * Handed to ShopServerHost.start; this test adds no entries to it.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    /**
     * When the remote config turns the home page's grey mode on for the index, the start's
     * Orange tasks keep that setting and the home page draws its whole view without colour.
     */
    @Test
    fun remoteGreyModeDrawsTheHomePageInGrey() {
        ShopServerHost.start(answers)
        val app = RuntimeEnvironment.getApplication()
        File(app.filesDir, "orange").mkdirs()
        File(app.filesDir, "orange/configs.json")
            .writeText("""{"main_homepage": {"main_homepage_grey_mode": "index"}}""")
        AppHost.runTask("InitOrangeRegister")
        AppHost.runTask("InitOrangeConfig")

        AppHost.runTask("InitGundamX")
        var host = AppHost.startHost()
        PageRouter.getIndexPage().toAction(Bundle()).jumpTo()
        ShadowLooper.idleMainLooper()
        // If the jump started an activity, that activity is built and set up, and its fragments
        // are the ones searched below.
        shadowOf(host.application).nextStartedActivity?.let {
            host = Robolectric.buildActivity(MainHostActivity::class.java, it).setup().get()
            ShadowLooper.idleMainLooper()
        }
        val index = host.supportFragmentManager.fragments.first { it is IndexFragment }
        // A hardware layer on the index view is what this test takes as the grey draw.
        assertEquals(View.LAYER_TYPE_HARDWARE, index.requireView().layerType)
    }
}
