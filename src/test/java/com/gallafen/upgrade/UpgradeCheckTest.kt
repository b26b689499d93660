package com.gallafen.upgrade

import android.content.Intent
import android.widget.TextView
import com.gallafen.upgrade.api.IUpgradeService
import com.gallafen.upgrade.api.UpdateParams
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings
import host.AppHost.runTask
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * U8 upgrade: the upgrade service asks the shop for the latest version and, when the installed one
 * is older, puts the upgrade prompt with the new version on the home activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UpgradeCheckTest {
    private val answers = ArrayList<Pair<String, MtopResponse>>()

    private var cdn: HttpServer? = null

    @After
    fun stop() {
        ShopServerHost.stop()
        System.clearProperty("shop.download.server")
        cdn?.stop(0)
    }

    @Test
    fun olderVersionGetsTheUpgradePrompt() {
        ShopServerHost.start(answers)
        val activity = startHost()

        val params = UpdateParams().apply { versionCode = "9500" }
        ServiceLocator.getService(IUpgradeService::class.java).checkUpgrade(activity, params, false)

        ShopServerHost.idleUntil("the upgrade prompt") {
            activity.supportFragmentManager.fragments.any { it is UpgradeDialogFragment }
        }
        val prompt = activity.supportFragmentManager.fragments.filterIsInstance<UpgradeDialogFragment>().single()
        assertEquals("9.6.0", prompt.upgradeBean?.versionName)
    }

    /**
     * The start's InitCheckUpgrade task passes no version of its own: the shop reads it from the
     * public params that InitMtopIntercept puts, encrypted by the security guard, on every call, and the prompt shows all the same.
     */
    @Test
    fun startCheckSendsTheVersionInThePublicParams() {
        ShopServerHost.start(answers)
        val activity = startHost()

        DiablobaseSecurity.getInstance().initialize(DiablobaseSecuritySettings.Builder().build())
        runTask("InitMtopIntercept")
        runTask("InitCheckUpgrade")

        ShopServerHost.idleUntil("the upgrade prompt") {
            activity.supportFragmentManager.fragments.any { it is UpgradeDialogFragment }
        }
        assertEquals("9.6.0", activity.supportFragmentManager.fragments
            .filterIsInstance<UpgradeDialogFragment>().single().upgradeBean?.versionName)
    }

    /**
     * Tapping upgrade on the prompt downloads the shop's APK with the progress dialog up and, once
     * it is in, hands it to the system installer through the app's file provider.
     */
    @Test
    fun upgradeDownloadsTheApkAndStartsTheInstaller() {
        val apk = ByteArray(3000) { it.toByte() }
        val activity = tapUpgradeWithApkServedAs(apk)

        ShopServerHost.idleUntil("the finished download") {
            activity.supportFragmentManager.fragments.filterIsInstance<ProgressDialogFragment>().singleOrNull()
                ?.requireDialog()?.findViewById<TextView>(R.id.tvProgress)?.text == "下载完成...100%"
        }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        val install = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.gallafen.mall.FileProvider", install.data!!.authority)
        assertEquals("/download/app-9.6.0.apk", install.data!!.path)
        assertEquals(apk.toList(), File(activity.cacheDir, "download/app-9.6.0.apk").readBytes().toList())
    }

    /** A download that keeps failing drops the progress dialog and, the upgrade not being forced, only tells so. */
    @Test
    fun failedDownloadOfOptionalUpgradeShowsTheFailureToast() {
        val activity = tapUpgradeWithApkServedAs(null)

        ShopServerHost.idleUntil("the failure toast") { ShadowToast.getTextOfLatestToast() == "更新失败，请检查网络后再试" }
        assertTrue(activity.supportFragmentManager.fragments.none { it is ProgressDialogFragment || it is UpgradeDialogFragment })
    }

    /** Puts the shop's upgrade (its APK on this machine, [apk] or a 404) up on the home activity and taps upgrade. */
    private fun tapUpgradeWithApkServedAs(apk: ByteArray?): FragmentActivity {
        cdn = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            if (apk != null) createContext("/download/app-9.6.0.apk") { exchange ->
                exchange.sendResponseHeaders(200, apk.size.toLong())
                exchange.responseBody.use { it.write(apk) }
            }
            start()
        }
        System.setProperty("shop.download.server", "http://127.0.0.1:${cdn!!.address.port}")
        ShopServerHost.start(answers)
        val activity = startHost()
        ServiceLocator.getService(IUpgradeService::class.java)
            .checkUpgrade(activity, UpdateParams().apply { versionCode = "9500" }, false)
        ShopServerHost.idleUntil("the upgrade prompt") {
            activity.supportFragmentManager.fragments.any { it is UpgradeDialogFragment }
        }
        activity.supportFragmentManager.fragments.filterIsInstance<UpgradeDialogFragment>().single()
            .requireDialog().findViewById<TextView>(R.id.ok_btn).performClick()
        return activity
    }
}
