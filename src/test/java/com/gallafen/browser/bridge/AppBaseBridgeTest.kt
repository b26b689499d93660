package com.gallafen.browser.bridge

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * U3: a page in the app's browser asks the app, through the Diablo bridge whose handlers the browser
 * service registers at InitBridge, whether an app is installed: the app itself is, a made-up one
 * is not.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppBaseBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun pageLearnsWhichAppsAreInstalled() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/activity/sale")
        val page = WVJsBridge(activity, webView)

        val own = page.dispatch("DiabloBase", "isAppInstallSync", """{"packageName":"${activity.packageName}"}""", "1")
        assertTrue(own.lastAnswer, own.lastAnswer.contains(""""result":"true""""))
        val other = page.dispatch("DiabloBase", "isAppInstallSync", """{"packageName":"com.example.none"}""", "2")
        assertTrue(other.lastAnswer, other.lastAnswer.contains(""""result":"false""""))
    }
}
