package com.gallafen.mall.goodslist3.browsermode

import android.view.View
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start: 不同意 on the privacy dialog opens the browsing-mode page, whose tabs list
 * each game's goods with prices; a goods or 进入首页 asks to leave browsing mode, 暂不同意 (and a first
 * back press) stays, and 同意并继续 lands on the home once, its calls made once.
 */
@RunWith(RobolectricTestRunner::class)
class BrowsingModeFragmentTest {
    @Test
    fun decliningBrowsesEachGamesGoodsAndAgreeingLandsOnTheHomeOnce() {
        StartHost.launch()
        StartHost.click("不同意")
        StartHost.until("the first game's goods") { goods().containsAll(listOf("星海远征 新手号", "￥19.90")) }
        val page = (StartHost.top as MainHostActivity).currentFragment as BrowsingModeFragment
        StartHost.click(AppHost.findByText(StartHost.top.findViewById(ResourceIdsBlockOne.game_tab_layout), "王城战记")!!)
        StartHost.until("the second game's goods") { goods().containsAll(listOf("王城战记 屠龙宝刀", "￥888.00")) }

        StartHost.click("王城战记 屠龙宝刀")
        StartHost.click("暂不同意")
        StartHost.top.onBackPressed()
        StartHost.settle(500)
        assertSame(page, (StartHost.top as MainHostActivity).currentFragment)
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast())

        StartHost.click("进入首页")
        StartHost.click("同意并继续")
        StartHost.until("the home") { (StartHost.top as MainHostActivity).currentFragment is IndexFragment }
        // the index link handed on from the browsing page is checked and opened once, onto the home showing
        StartHost.settle(4000)
        assertEquals(1, StartHost.calls.count { it == "mtop.com.jym.appserver.hsf.scan.filterScanUrl" })
    }

    private fun goods(): List<String> =
        AppHost.shownTexts(StartHost.top.findViewById<View>(ResourceIdsBlockOne.goods_pager) ?: return emptyList())
}
