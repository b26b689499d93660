package com.gallafen.mall.favorite

import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.browser.ui.UcWebFragment
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.share.ShareActivity
import com.gallafen.mall.share.SharePlatformBean
import com.gallafen.mall.share.ShareViewRes
import com.gallafen.mall.usercenter.UserCenterIds
import com.alibaba.analytics.core.sync.UploadMgr
import com.ut.mini.UTAnalytics
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.ViewIds

/**
 * My favourites from the app's start, signed in, 我的 → 收藏: the tabs bear the server's counts; the row's
 * swipe action 分享 opens the share sheet, whose 复制链接 copies the goods' link; on the shop tab a tap on a followed shop
 * opens its page and the click is tracked with the shop's merchant id through the business log into UT, and the back
 * button in the page's bar closes it; back on the goods tab, the row's swipe action 删除 takes the goods off the
 * favourites; the action bar's menu lists its entries and 回到首页 opens the home.
 */
@RunWith(RobolectricTestRunner::class)
class MyFavoriteFragmentTest {

    @Test
    fun theFavouritesTabsShopsRowsAndMenu() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("我的")
        StartHost.click("收藏")
        val title = "星海远征 苹果区 稀有坐骑账号"
        StartHost.until("the favoured goods") { page() is MyFavoriteFragment && StartHost.find(title) != null }
        assertNotNull(StartHost.find("收藏商品 · 1"))

        StartHost.click("分享")
        StartHost.until("the share sheet") { StartHost.top is ShareActivity }
        val grid = StartHost.top.findViewById<GridView>(ShareViewRes.e)
        grid.performItemClick(null, (0 until grid.count).first { (grid.adapter.getItem(it) as SharePlatformBean).name == "CopyUrl" }, 0)
        StartHost.until("the sheet to close") { StartHost.top is MainHostActivity }
        val copied = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertTrue("$copied", copied.startsWith("https://m.shop.example/goods/9003") && copied.contains("shareFrom=CopyUrl"))

        StartHost.click("关注商家 · 1")
        StartHost.click("测试卖家的小店")
        StartHost.until("the click log") {
            (UTAnalytics.getInstance().pendingHits + UploadMgr.getInstance().dispatchedHits).any { it["_field_event_id"] == "2101" && it["merchant_id"] == "10002" }
        }
        StartHost.until("the shop's page") { page() is UcWebFragment }
        StartHost.click(page()!!.requireView().findViewById<View>(ViewIds.back))
        StartHost.until("the favourites again") { page() is MyFavoriteFragment }

        StartHost.click("收藏商品 · 1")
        StartHost.click("删除")
        StartHost.until("the row to go") { StartHost.find(title) == null }
        assertNull(StartHost.find("￥1299.00"))
        assertTrue(StartHost.calls.contains("mtop.jym.member.biz.favorite.goods.remove"))

        StartHost.click(icons(StartHost.top.findViewById<Toolbar>(UserCenterIds.toolbar)).last())
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals(listOf("回到首页", "消息", "我要卖"), AppHost.shownTexts(menu.contentView))
        StartHost.click(AppHost.findByText(menu.contentView, "回到首页")!!)
        StartHost.until("the home") { page() is IndexFragment }
    }

    private fun page() = (StartHost.top as? MainHostActivity)?.currentFragment

    private fun icons(view: View): List<View> = when (view) {
        is ItemIcon -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { icons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
