package com.gallafen.upgrade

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
import org.junit.Test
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

    @After
    fun stop() = ShopServerHost.stop()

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
}
