package com.gallafen.mall.onboard.fragment

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.ViewIds
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.AppHost
import host.ShopServerHost
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class OnBoardSelectGameFragmentTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * S12: the launch's game choice page (router key on_board_select_game, as the onboarding check
     * opens it for the original guide) lists the shop's hot games; tapping one keeps it as the
     * user's game and closes the page with onboarding done.
     */
    @Test
    fun tappedHotGameIsKeptAndThePageCloses() {
        ShopServerHost.start(ArrayList())
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        var result: Bundle? = null
        PageRouter.getOnBoardSelectGamePage().toAction()
            .setResultListener(object : IResultListener() {
                override fun onResult(bundle: Bundle?) {
                    result = bundle
                }
            })
            .setParams(BundleBuilder().putBoolean("can_skip", false).create())
            .jumpTo()

        var list: RecyclerView? = null
        ShopServerHost.idleUntil("the hot games") {
            list = (host.currentFragment as? OnBoardSelectGameFragment)?.view?.findViewById(ViewIds.gameList)
            (list?.childCount ?: 0) > 0
        }
        val first = list!!.getChildAt(0)
        val gameName = AppHost.shownTexts(first).first()
        AppHost.click(AppHost.firstIn<TextView>(first)!!)
        ShopServerHost.idleUntil("the page's result") { result != null }

        assertTrue(result!!.getBoolean("onBoardPerformed"))
        assertEquals(gameName, SelectedGameManager.getSelectedGameList()!!.first().gameName)
    }
}
