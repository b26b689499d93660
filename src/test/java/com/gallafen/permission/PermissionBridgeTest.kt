package com.gallafen.permission

import android.Manifest
import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * U10: a page in the app's browser asks, through the permission service's bridge that InitBridge
 * registers, whether the app holds a permission; the answer follows the system's grant.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionBridgeTest {

    @After
    fun stop() = AppHost.stopFramework()

    @Test
    fun pageLearnsWhetherTheCameraIsGranted() {
        AppHost.startFramework()
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        AppHost.runTask("InitBridge")
        val (activity, webView) = AppHost.openBrowserPage("https://m.shop.example/publish/photos")
        val page = WVJsBridge(activity, webView)
        val ask = """{"permission":"${Manifest.permission.CAMERA}"}"""

        val before = page.dispatch("DiabloBase", "hasPermission", ask, "1")
        assertTrue(before.lastAnswer, before.lastAnswer.contains(""""result":"false""""))
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val after = page.dispatch("DiabloBase", "hasPermission", ask, "2")
        assertTrue(after.lastAnswer, after.lastAnswer.contains(""""result":"true""""))
    }
}
