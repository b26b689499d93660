package com.gallafen.mall.seller.fragment

import android.app.Application
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.seller.ViewIds
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost.shownTexts
import host.AppHost.startHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * T1 sell tab: the "seller" tab, which the index page loads by class name, shows the games the
 * server offers for sale, then the signed-in buyer's paid account for resale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SellerFragment2Test {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun showsTheGamesToSellAndTheAccountToResell() {
        ShopServerHost.logIn()
        val activity = startHost()
        GundamxFramework.getInstance().environment.startFragment("com.gallafen.mall.seller.fragment.SellerFragment2", Bundle())
        ShadowLooper.idleMainLooper()
        val list = (activity.currentFragment as SellerFragment2).requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        ShopServerHost.idleUntil("the resale account") { shownTexts(list).contains("星海远征 金币 10000") }

        val shown = shownTexts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("星海远征", "王城战记", "幻境奇缘", "更多游戏")))
    }
}
