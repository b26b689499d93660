package com.gallafen.mall.start

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.resources2.IdRes2
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.search.fragment.SearchMainFragment
import com.gallafen.operation.OperationIds
import com.gallafen.operation.floatball.FloatBallComponent
import host.AppHost
import host.StartHost
import mainres.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start: the home feed shows the home layout's search bar and at most two hot games
 * (hotGameCount) with the entry for more; the shop's floating ball shows over the feed and opens its page, tagged
 * with the page's spm; the search bar opens the search page, whose 搜索 lists the games matching the typed keyword,
 * and a game tapped there opens the home's game tab with the game's goods and their prices.
 */
@RunWith(RobolectricTestRunner::class)
class HomeSearchBarTest {
    @Test
    fun theFeedAndItsBallAndTheSearchBarLeadOn() {
        StartHost.agree()
        StartHost.click("以后再说")
        val host = StartHost.top as MainHostActivity
        StartHost.until("the hot games") { StartHost.find("王城战记") != null }
        assertTrue(StartHost.find("星海远征") != null && StartHost.find("更多游戏") != null)
        assertNull(StartHost.find("幻境奇缘"))

        val balls = host.findViewById<ViewGroup>(ViewIds.floatBall)
        StartHost.until("the float ball") { (balls.getChildAt(0) as? FloatBallComponent)?.visibility == View.VISIBLE }
        // the home layout's container bears the same id as the ball's image inside the component
        StartHost.click(balls.getChildAt(0).findViewById<View>(OperationIds.float_ball))
        var url = ""
        StartHost.until("the ball's page") {
            url = (host.currentFragment as? UcWebFragment)?.view?.let { AppHost.firstIn<android.webkit.WebView>(it) }?.url.orEmpty()
            url.isNotEmpty()
        }
        assertEquals("https://m.shop.example/newuser-gift", url.substringBefore('?'))
        assertTrue(url, url.contains("spm="))
        host.onBackPressed()

        StartHost.click("搜索游戏或商品")
        StartHost.until("the search page") { host.currentFragment is SearchMainFragment }
        host.currentFragment.requireView().findViewById<EditText>(IdRes2.etSearch).setText("王城")
        val search = host.currentFragment.requireView()
        StartHost.click(AppHost.findByText(search, "搜索")!!)
        StartHost.until("the matching game") { AppHost.findByText(search, "王城战记") != null }
        StartHost.click(AppHost.findByText(search, "王城战记")!!)
        StartHost.until("the home's game tab") { (host.currentFragment as? IndexFragment)?.currentFragment is GameIndexFragment }
        val game = (host.currentFragment as IndexFragment).currentFragment!!.requireView()
        StartHost.until("the game's goods") { AppHost.shownTexts(game).any { it.startsWith("王城战记 ") } }
        assertTrue(AppHost.shownTexts(game).toString(), AppHost.shownTexts(game).any { it.startsWith("￥") })
    }
}
