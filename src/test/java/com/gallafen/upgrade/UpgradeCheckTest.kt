package com.gallafen.upgrade

import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.upgrade.api.IUpgradeService
import com.gallafen.upgrade.api.UpdateParams
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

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
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        val params = UpdateParams().apply { versionCode = "9500" }
        ServiceLocator.getService(IUpgradeService::class.java).checkUpgrade(activity, params, false)

        ShopServerHost.idleUntil("the upgrade prompt") {
            activity.supportFragmentManager.fragments.any { it is UpgradeDialogFragment }
        }
        val prompt = activity.supportFragmentManager.fragments.filterIsInstance<UpgradeDialogFragment>().single()
        assertEquals("9.6.0", prompt.upgradeBean?.versionName)
    }
}
