package com.gallafen.mall.launch

import android.net.Uri
import androidx.fragment.app.DialogFragment
import com.gallafen.common.codescan.fragment.PullUpErrorFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.favorite.MyFavoriteFragment
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.im.chat.ChatFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.seller.fragment.SellerFragment2
import com.gallafen.pelrito.DinamicLoadFragment
import host.AppHost.findByText
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Links handed to the app's start (LaunchActivity with the link as its data, as Android hands it a tapped
 * link), one after another in one run of the program (its singletons keep the first application): the shop
 * server's link check refuses a link on another site (打开链接失败) and passes the app's own, and the router
 * opens the native page meant for each, once: the DX load page with its error and retry for an api the server does
 * not know, and with its card for a pelrito_load link (a game on the
 * card opens its goods list through the page's event handler), the sell tab for the publish link, the chat for a
 * conversation link; 我的 → 收藏 opens the native favourites.
 */
@RunWith(RobolectricTestRunner::class)
class LinksFromStartTest {
    @Test
    fun eachLinkOpensThePageMeantForIt() {
        StartHost.launch("https://elsewhere.example/offer")
        StartHost.click("同意")
        StartHost.until("the refusal") { page() is PullUpErrorFragment }
        assertShows("打开链接失败")
        assertShows("仅支持打开交易猫相关网站")

        StartHost.logInWithSms("13800000001")
        StartHost.click(findByText(host()!!.window.decorView, "我的")!!)
        StartHost.until("收藏") { findByText(host()!!.window.decorView, "收藏") != null }
        StartHost.click(findByText(host()!!.window.decorView, "收藏")!!)
        StartHost.until("the favourites") { page() is MyFavoriteFragment && shows("星海远征 苹果区 稀有坐骑账号") }

        StartHost.launch("jiaoyimao://com.gallafen.mall/open?pageType=pelrito_load&requestInfo=" +
            Uri.encode("""{"api":"mtop.unknown.page.get","v":"1.0"}"""))
        StartHost.until("the DX load page's error") { page() is DinamicLoadFragment && shows("加载失败") }
        StartHost.click(findByText(page()!!.requireView(), "重试")!!)
        StartHost.until("the request again") { StartHost.calls.count { it == "mtop.unknown.page.get" } == 2 }

        StartHost.launch("jiaoyimao://com.gallafen.mall/open?pageType=pelrito_load&requestInfo=" +
            Uri.encode("""{"api":"mtop.jym.appserver.dx.page.get","v":"1.0"}"""))
        StartHost.until("the DX load page") { page() is DinamicLoadFragment && shows("星海远征") }
        assertShows("热门游戏")
        StartHost.click(findByText(page()!!.requireView(), "星海远征")!!)
        StartHost.until("the game's goods list") { page() is GameIndexFragment }
        assertEquals(101L, (page() as GameIndexFragment).bundleArguments.getLong("gameId"))

        StartHost.launch("https://m.shop.example/publish")
        StartHost.until("the sell tab") {
            page().let { it is IndexFragment && it.childFragmentManager.fragments.any { c -> c is SellerFragment2 && c.isVisible } }
        }

        StartHost.launch("https://m.shop.example/conversation/10002")
        StartHost.until("the chat") { page() is ChatFragment }
        assertEquals("10002", (page() as ChatFragment).bundleArguments.getString("bundle_conversation_target_id"))

        // each link was checked once and opened its page once
        StartHost.settle()
        assertEquals(5, StartHost.calls.count { it == "mtop.com.jym.appserver.hsf.scan.filterScanUrl" })
        assertEquals(1, host()!!.supportFragmentManager.fragments.count { it is ChatFragment })
    }

    private fun host(): MainHostActivity? = StartHost.top as? MainHostActivity

    /** The page on top in the host, past the dialogs over it (the upgrade offer comes as a dialog fragment). */
    private fun page() = host()?.supportFragmentManager?.fragments?.lastOrNull { it !is DialogFragment }

    private fun shows(text: String) = page()?.view?.let { findByText(it, text) } != null

    private fun assertShows(text: String) = assertTrue("'$text' does not show", shows(text))
}
