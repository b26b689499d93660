package com.norrirel.superlaunch.task

import android.os.Bundle
import android.webkit.CookieManager
import com.alibaba.mtl.appmonitor.AppMonitor
import com.gallafen.mall.app.network.gateway.GatewayConfigHolder
import com.gallafen.mall.app.network.gateway.LxgRouteConfig
import com.gallafen.mall.utils.PublicParams
import com.r2.diablo.arch.component.network.gateway.LxgRouteMode
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import com.r2.diablo.base.security.DiablobaseSecurity
import com.ut.device.UTDevice
import host.AppHost
import monitor.report.SuperLaunchReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The SuperLaunch tasks of the stage plan as LaunchTaskRegistry gives
 * them to the scheduler, in the started app (JymApplication from the manifest). Changes
 * process-wide state (security guard, monitors): runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class SuperLaunchTasksTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun inits(task: String) = AppMonitor.getRecords()
        .filter { it.type == "stat" && it.point == "DiabloInit" && it.values["initTask"] == task }

    /** The APM start-up runs through and reports its init time as a success. */
    @Test
    fun apmStartIsReportedAsASuccessfulInit() {
        AppHost.runTask("InitDiablobaseMonitor")
        AppHost.runTask("InitApm")

        assertEquals(listOf("true"), inits("PerfInit").map { it.values["isSuccess"] })
    }

    /** After the cookie task the app's web views keep cookies. */
    @Test
    fun webViewsKeepCookiesAfterTheCookieTask() {
        assertFalse(CookieManager.getInstance().acceptCookie())
        AppHost.runTask("InitCookieManager")
        assertTrue(CookieManager.getInstance().acceptCookie())
    }

    /**
     * Once the network SDK knows the app, the gateway's route mode, applied at its start, is
     * broadcast to the app's other processes.
     */
    @Test
    fun gatewayRouteModeReachesTheOtherProcessesOnceTheNetworkSdkIsUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("com.gallafen.lxg.httpdns_secret", "test-secret") }
        GatewayConfigHolder.config = LxgRouteConfig(LxgRouteMode.LXG, "v1")

        AppHost.runTask("InitNetwork")
        AppHost.runTask("InitOsmss3rd")
        AppHost.runTask("InitLxgGateway")

        val sent = shadowOf(app).broadcastIntents
            .filter { it.action == "com.r2.diablo.arch.component.network.gateway.ACTION_LXG_ROUTE_MODE_CHANGED" }
        assertEquals("LXG", sent.last().getStringExtra("routeMode"))
        assertEquals(app.packageName, sent.last().`package`)
    }

    /**
     * With the security guard started, the public params that every MTOP request carries
     * (jym-meta) are sealed with the "PublicParameter" key, and the key opens them again.
     */
    @Test
    fun securityGuardSealsThePublicParams() {
        AppHost.runTask("InitSecurityGuard")

        val sealed = PublicParams.getDefaultPublicParams()
        assertFalse(sealed, sealed.startsWith("{"))
        val opened = DiablobaseSecurity.getInstance().staticSafeDecrypt("PublicParameter", sealed)
        assertTrue(opened, opened.contains("\"plat\":\"JYM_APP\""))
    }

    /** Once the launch monitor has registered, the launch's total time reaches AppMonitor. */
    @Test
    fun launchTimeReachesAppMonitorOnceTheMonitorRegisters() {
        AppHost.runTask("InitSuperLaunchMonitor")
        SuperLaunchReporter.commitTotal(1234L)

        val total = AppMonitor.getRecords().single { it.type == "stat" && it.point == "SuperLaunchTotal" }
        assertEquals(1234.0, total.values["duration"]!!.toDouble(), 0.0)
        assertEquals("SHOP-APP", total.values["appName"])
    }

    /** The device's utdid goes into the Diablobase options that the later tasks read. */
    @Test
    fun utdidReachesTheOptions() {
        AppHost.runTask("InitUtdid")
        assertEquals(UTDevice.getUtdid(app), Diablobase.app.options.utdid)
    }
}
