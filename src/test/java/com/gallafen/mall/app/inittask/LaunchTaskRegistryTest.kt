package com.gallafen.mall.app.inittask

import android.app.Application
import app.GlobalContext
import app.network2.AppInstallUtil
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient
import com.gallafen.mall.member.model.UserModel
import com.gallafen.mall.utils.PublicParams
import com.gallafen.stub.server.ShopServer
import host.ShopServerHost
import mtopsdk.mtop.intf.Mtop
import com.norrirel.superlaunch.task.NamedTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchTaskRegistryTest {

    /**
     * The stage plan's InitFirstLaunch, as the app's registry makes it, records the installed
     * version on this version's first run and closes that run, so a later launch skips it.
     */
    @Test
    fun firstLaunchRecordsTheInstalledVersionOnce() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().application = app
        val task = LaunchTaskRegistry().createTask("InitFirstLaunch") as NamedTask
        assertTrue(AppInstallUtil.isFirstRun(app))
        assertEquals("0", AppInstallUtil.getOldVersion(app))

        task.execute()

        assertEquals("9481", AppInstallUtil.getOldVersion(app))
        assertFalse(AppInstallUtil.isFirstRun(app))
    }

    /**
     * The stage plan's InitMtopIntercept puts the device's public params (jym-meta) and the session
     * state on every MTOP request made after it, here the boot device report.
     */
    @Test
    fun mtopInterceptPutsThePublicParamsOnEachRequest() {
        ShopServerHost.start(mutableListOf())
        val shop = ShopServer()
        val sent = mutableListOf<Map<String, String>>()
        Mtop.setServer { request, headers -> synchronized(sent) { sent.add(headers) }; shop.handle(request, headers) }
        try {
            UserModel.uploadDevice("boot")
            ShopServerHost.idleUntil("the report without the interceptor") { synchronized(sent) { sent.size == 1 } }
            assertNull(sent[0]["jym-meta"])

            (LaunchTaskRegistry().createTask("InitMtopIntercept") as NamedTask).execute()
            UserModel.uploadDevice("boot")
            ShopServerHost.idleUntil("the report with the interceptor") { synchronized(sent) { sent.size == 2 } }
            assertEquals(PublicParams.getDefaultPublicParams(), sent[1]["jym-meta"])
            assertEquals("", sent[1]["jym-session-id"])
        } finally {
            ShopServerHost.stop()
        }
    }

    /**
     * The stage plan's InitReportDevice reports the device's details once per install, and on
     * every launch its boot device context; the channel promote event goes once.
     */
    @Test
    fun reportDeviceSendsTheDeviceDetailsOnce() {
        val answers = mutableListOf<Pair<String, mtopsdk.mtop.domain.MtopResponse>>()
        ShopServerHost.start(answers)
        fun launch(expected: Int): List<String> {
            synchronized(answers) { answers.clear() }
            (LaunchTaskRegistry().createTask("InitReportDevice") as NamedTask).execute()
            ShopServerHost.idleUntil("the launch's reports") { synchronized(answers) { answers.size >= expected } }
            Thread.sleep(500)
            ShadowLooper.idleMainLooper()
            return synchronized(answers) { answers.map { it.first }.sorted() }
        }
        try {
            assertEquals(listOf("mtop.jym.appserver.context.meta.save", "mtop.jym.appserver.event.report",
                "mtop.jym.appserver.report.deviceInfo"), launch(3))
            assertEquals(listOf("mtop.jym.appserver.context.meta.save"), launch(1))
        } finally {
            ShopServerHost.stop()
        }
    }

    /**
     * The stage plan's InitOrangeRegister listens to the remote-config namespaces and keeps
     * the values that the pages read (the home page's login tip, the mine tab's forced login).
     */
    @Test
    fun orangeRegisterKeepsTheConfigValuesThePagesRead() {
        val app = orangeConfigs(
            """{"common_text_config": {"new_login_tips": "登录后查看更多"}, "login_config": {"my_center_force_login": "1"}}"""
        )
        (LaunchTaskRegistry().createTask("InitOrangeRegister") as NamedTask).execute()

        startOrange(app)

        val storage = GlobalContext.getInstance().storage
        assertEquals("登录后查看更多", storage.get("new_login_tips", ""))
        assertTrue(storage.get("my_center_force_login", false))
    }
    /**
     * The HttpDNS filter domains that the old_config namespace lists (kept by the stage plan's
     * InitOldConfigManage) reach the HttpDNS client when InitSyncFilterDomains runs.
     */
    @Test
    fun filterDomainsOfTheOldConfigReachHttpDns() {
        val app = orangeConfigs(
            """{"old_config": {"key_filter_domain_list": "img.shop.example,api.shop.example"}}"""
        )
        (LaunchTaskRegistry().createTask("InitOldConfigManage") as NamedTask).execute()
        startOrange(app)

        (LaunchTaskRegistry().createTask("InitSyncFilterDomains") as NamedTask).execute()

        assertTrue(HttpDNSClient.isFilterDomain("api.shop.example"))
        assertFalse(HttpDNSClient.isFilterDomain("www.shop.example"))
    }

    /** The Orange stand-in's config file, as remote config would have delivered it. */
    private fun orangeConfigs(json: String): android.app.Application {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().application = app
        java.io.File(app.filesDir, "orange").mkdirs()
        java.io.File(app.filesDir, "orange/configs.json").writeText(json)
        return app
    }

    private fun startOrange(app: android.app.Application) =
        com.taobao.orange.OrangeConfig.getInstance().init(app, com.taobao.orange.OConfig.b_2().c("appKey").g(0).a())
}
