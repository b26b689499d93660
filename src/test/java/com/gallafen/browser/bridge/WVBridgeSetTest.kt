package com.gallafen.browser.bridge

import android.app.Application
import android.content.ClipboardManager
import android.os.SystemClock
import android.taobao.windvane.jsbridge.WVJsBridge
import com.gallafen.browser.api.IBrowserService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import config.LaunchConfig
import host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * U2: the browser service's bridge set, which the application hands to the launch and InitWindVane
 * gives to the web container, does what a page asks of the app: here, copying a text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WVBridgeSetTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun pageCopiesATextThroughTheAppsBridgeSet() {
        AppHost.startFramework()
        // as JymApplication.initSuperLaunch hands the browser service's settings to the launch
        LaunchConfig.launch(SystemClock.uptimeMillis(), null,
            ServiceLocator.getService(IBrowserService::class.java).iWindvaneAdapter, null, null, "shop")
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/activity/sale")
        val page = WVJsBridge(activity, webView)

        val answer = page.dispatch("DiabloBase", "copyToClipboard", """{"text":"GF20261216","async":true}""", "1")
        AppHost.waitFor { answer.lastAnswer != null }

        assertTrue(answer.lastAnswer, answer.lastAnswer.contains("onSuccess"))
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("GF20261216", clip.getItemAt(0).text.toString())
    }
}
