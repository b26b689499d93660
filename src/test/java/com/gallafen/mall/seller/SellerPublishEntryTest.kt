package com.gallafen.mall.seller

import android.app.Application
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.R
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.fragment.NewUserGameGuideDialogFragment
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * T3: a new user who picks a game and "sell" in the home guide gets the seller service's publish
 * entry: the publish page of that game opens in the app's browser, and the guide closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class SellerPublishEntryTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun sellInTheHomeGuideOpensTheGamesPublishPage() {
        ShopServerHost.start(ArrayList(), "newbie@shop.example", "newbie1234", "10003")
        var checked = false
        ServiceLocator.getService(IOnBoardService::class.java).checkOnBoard(null, object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                checked = true
            }
        })
        ShopServerHost.idleUntil("the onboarding check") { checked }
        AppHost.runTask("InitGundamX")
        AppHost.runTask("InitWindVane")
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val host = AppHost.startHost()
        var guide: NewUserGameGuideDialogFragment? = null
        ShopServerHost.idleUntil("the home guide's games") {
            guide = host.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") as? NewUserGameGuideDialogFragment
            (guide?.dialog?.findViewById<RecyclerView>(R.id.home_game_list)?.childCount ?: 0) > 0
        }

        AppHost.click(guide!!.requireDialog().findViewById<RecyclerView>(R.id.home_game_list).getChildAt(0))
        AppHost.click(guide!!.requireDialog().findViewById(R.id.btn_sell))

        ShopServerHost.idleUntil("the publish page") {
            (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }?.url != null
        }
        val url = AppHost.firstIn<JymUcWebView>((host.currentFragment as UcWebFragment).requireView())!!.url
        val gameId = SelectedGameManager.getSelectedGameList()!!.first().gameId
        assertTrue(url, url.endsWith("/publish/selectCategory?gameId=$gameId&scene=new_guide"))
        assertTrue(host.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") == null)
    }
}
