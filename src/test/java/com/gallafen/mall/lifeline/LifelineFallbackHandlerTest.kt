/*
 * Tests the upgrade fallback handler by driving it only through UpgradeFallback's entry points,
 * each of which reports a FallbackResult to a callback. Each test sets the device brand with
 * ShadowBuild, installs or leaves out that brand's store package, then checks both the reported
 * result and the intent that Robolectric recorded as started. With the brand's store present, the
 * store opens on this app's details page. Without it, the download-failed dialog opens the
 * download page in a browser and the store call fails.
 */
package com.gallafen.mall.lifeline

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.gallafen.upgrade.api.fallback.FallbackContext
import com.gallafen.upgrade.api.fallback.FallbackResult
import com.gallafen.upgrade.api.fallback.FallbackScene
import com.gallafen.upgrade.api.fallback.UpgradeFallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * The upgrade fallback as JymApplication registers it, driven through UpgradeFallback the way the
 * upgrade dialog calls it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LifelineFallbackHandlerTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // UpgradeFallback.handler is one shared slot. It is set before every test and cleared in
        // tearDown so that no handler carries over into another test.
        UpgradeFallback.handler = LifelineFallbackHandler()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        UpgradeFallback.handler = null
    }

    @Test
    fun xiaomiStoreOpensOnTheAppsDetailsPage() {
        // The brand has surrounding spaces and different case from the package name, so the test
        // expects the brand check to tolerate both.
        ShadowBuild.setBrand(" Xiaomi ")
        // The availability check can only find the Xiaomi market once its package exists in the
        // shadow package manager.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.xiaomi.market" })

        assertTrue(UpgradeFallback.isAppStoreAvailable(activity))
        var result: FallbackResult? = null
        // The callback must run before openAppStore returns, because the next assertion reads
        // result straight away.
        UpgradeFallback.openAppStore(activity) { result = it }

        assertEquals(FallbackResult.STORE_OPENED, result)
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The URI names this app's own package, and the intent is pinned to the store package
        // rather than left for any market app.
        assertEquals("market://details?id=${activity.packageName}", started.dataString)
        assertEquals("com.xiaomi.market", started.`package`)
    }

    @Test
    fun withoutTheBrandsStoreTheDownloadPageOpensInABrowser() {
        // No vivo store package is installed, so both the availability check and the direct store
        // call find nothing.
        ShadowBuild.setBrand("vivo")

        assertFalse(UpgradeFallback.isAppStoreAvailable(activity))
        var result: FallbackResult? = null
        UpgradeFallback.showDialog(
            activity, FallbackScene.DOWNLOAD_FAILED,
            FallbackContext(downloadPageUrl = "https://download.shop.example/app")
        ) { result = it }

        assertEquals(FallbackResult.BROWSER_OPENED, result)
        // The browser intent carries the FallbackContext URL unchanged.
        assertEquals("https://download.shop.example/app", shadowOf(activity).nextStartedActivity.dataString)
        var storeResult: FallbackResult? = null
        UpgradeFallback.openAppStore(activity) { storeResult = it }
        // Without the brand's store, a direct store request reports FAILED.
        assertEquals(FallbackResult.FAILED, storeResult)
    }
}
