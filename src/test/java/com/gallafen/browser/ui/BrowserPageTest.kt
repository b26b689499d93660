package com.gallafen.browser.ui

import android.app.Application
import android.os.Bundle
import app.navigation.NavigationPageTypes
import com.gallafen.base.common.DeviceId
import com.gallafen.browser.ucwebview.JymUcWebView
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * U1: the router's browser page (the web page every web link opens) shows the link in the app's
 * web view once the start's InitWindVane task has set the web container up; (M12) the web view's
 * user agent names this install by the device uuid the app keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserPageTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun browserPageLoadsTheLinkInTheWebView() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        val activity = AppHost.startHost()
        NavigationPageTypes.getBrowserPage().jumpTo(Bundle().apply {
            putString("url", "https://m.shop.example/activity/sale")
            putString("title", "活动")
        })
        AppHost.waitFor { (activity.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }?.url != null }

        val page = activity.currentFragment as UcWebFragment
        val url = AppHost.firstIn<JymUcWebView>(page.requireView())?.url
        assertTrue(url.toString(), url.toString().startsWith("https://m.shop.example/activity/sale"))
        val ua = AppHost.firstIn<JymUcWebView>(page.requireView())!!.settings.userAgentString
        assertTrue(ua, ua.contains("; ${DeviceId.getDeviceUuid()}; "))
    }
}
