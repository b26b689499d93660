/*
 * Starts the server and the InitGundamX task, opens the developer page, follows its environment
 * entry to EnvChangeFragment, and picks an environment in the dialog its test button shows. The
 * host HostConfig.BASE reports is checked before and after, so the switch is seen through the same
 * value the network reads. Each navigation and the dialog click are followed by idling the main
 * looper so their results are applied before the next step.
 */
package com.gallafen.developers

import android.app.AlertDialog
import android.widget.TextView
import com.gallafen.developers.view.EnvChangeFragment
import host.AppHost
import id.HostConfig
import navigation.pages.PageTypes
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Environment switch: the developer page's 环境 entry opens the environment page; picking a
 * daily environment there points the hosts the network uses at that environment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EnvChangePageTest {

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun pickingADailyEnvironmentSwitchesTheHosts() {
        ShopServerHost.start(ArrayList())
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        // Before any switch the base host is the default one.
        assertEquals("appbase.market.example", HostConfig.BASE.getCurrentHost())
        PageTypes.getDeveloperPageType().jumpTo()
        ShadowLooper.idleMainLooper()
        host.currentFragment!!.requireView().findViewById<android.view.View>(DevelopersIds.environmentEntry)!!.performClick()
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as EnvChangeFragment

        // The test button shows an AlertDialog, taken as the latest dialog.
        page.requireView().findViewById<android.view.View>(DevelopersIds.testButton)!!.performClick()
        // Item 1 is the second row of the list; the assertions below expect it to be the daily 14
        // environment.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        ShadowLooper.idleMainLooper()

        assertEquals("abserver14.internal.example", HostConfig.BASE.getCurrentHost())
        // The page's own label is updated too; only its start is checked, so text after the
        // environment name may vary.
        assertTrue(page.requireView().findViewById<TextView>(DevelopersIds.currentEnvText)!!.text
            .startsWith("当前环境: 日常14"))
    }
}
