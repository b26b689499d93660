package com.gallafen.mall.seller

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.browser.ucwebview.JymUcWebView
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.R
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A new user who picks a game and "sell" in the home guide gets the seller service's publish
 * entry: the publish page of that game opens in the app's browser, and the guide closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class SellerPublishEntryTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun sellInTheHomeGuideOpensTheGamesPublishPage() {
        val (host, guide) = AppHost.openNewUserGuide("InitGundamX", "InitWindVane")

        AppHost.click(guide.requireDialog().findViewById<RecyclerView>(R.id.home_game_list).getChildAt(0))
        AppHost.click(guide.requireDialog().findViewById(R.id.btn_sell))

        ShopServerHost.idleUntil("the publish page") {
            (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<JymUcWebView>(it) }?.url != null
        }
        val url = AppHost.firstIn<JymUcWebView>((host.currentFragment as UcWebFragment).requireView())!!.url
        val gameId = SelectedGameManager.getSelectedGameList()!!.first().gameId
        assertTrue(url, url.endsWith("/publish/selectCategory?gameId=$gameId&scene=new_guide"))
        assertTrue(host.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") == null)
    }
}
