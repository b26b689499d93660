package com.gallafen.mall.start

import android.view.View
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.menu.MenuServerComponent
import com.gallafen.mall.goodslist3.menu.MenuSortView
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.search.fragment.SearchMainFragment
import com.gallafen.operation.R as OperationR
import com.gallafen.operation.splash.OperationDialogFragment
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A new user from the app's start (同意, then 以后再说 to the upgrade offer) browses as a guest: the home's popup
 * shows once, the home's calls that need a signed-in user are refused for the guest without a session error, so
 * no login page opens over the home, and a tap on a hot game opens that game's goods, whose server, sort and
 * price menus open; a sort or a price picked there changes the list and closes the menu; a price picked in 筛选 names
 * the 价格 tab, and a search whose words match goods of another category only offers that category, and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class GuestStartTest {
    @Test
    fun aGuestStaysOnTheHomeAndAHotGameOpensItsGoodsAndTheirMenus() {
        StartHost.agree()
        StartHost.click("以后再说")
        // the guest's home popup shows once: closed, a game tab asks again and gets none
        StartHost.until("the guest's popup") { StartHost.dialog() is OperationDialogFragment.PopupDialog }
        StartHost.click(StartHost.dialog()!!.findViewById<View>(OperationR.id.close))
        val host = StartHost.top as MainHostActivity
        assertEquals(listOf("LaunchActivity", "MainHostActivity"), StartHost.started.distinct())
        assertNotEquals("登录信息失效、请重新登录", ShadowToast.getTextOfLatestToast())

        StartHost.click("星海远征")
        AppHost.waitFor { (host.currentFragment as? IndexFragment)?.currentFragment is GameIndexFragment }
        assertEquals(listOf("LaunchActivity", "MainHostActivity"), StartHost.started.distinct())
        assert((host.currentFragment as IndexFragment).currentFragment is GameIndexFragment)

        // its goods list's menus open; a sort or a price picked there changes the list and closes the menu
        val game = (host.currentFragment as IndexFragment).currentFragment as GameIndexFragment
        fun goods() = (game.currentFragment as? GoodsListFragment3)?.goodsListAdapter?.dataList
            ?.mapNotNull { (it.entry as? GoodsListBean)?.goodsId }
        StartHost.until("the goods") { goods() == listOf("9004", "9001") }      // 综合排序: the newest first
        assertTrue(StartHost.calls.count { it == "mtop.jym.appserver.home.popup.config.getv2" } > 1)
        assertFalse(StartHost.dialog() is OperationDialogFragment.PopupDialog)
        val tabs = listOf("全部服务器", "综合排序", "价格").map { StartHost.find(it)!! }
        StartHost.click(tabs[0])
        StartHost.until("the server menu") { StartHost.find("选择服务器") != null }
        val menu = AppHost.firstIn<MenuSortView>(game.requireView())!!.parent as View
        fun pick(tab: Int, option: String, then: List<String>) {
            StartHost.click(tabs[tab])
            StartHost.click(option)
            if (tab == 2) StartHost.click("确定")
            StartHost.until("the goods after $option") { goods() == then }
            assertFalse(menu.isShown)
        }
        pick(1, "价格最高", listOf("9001", "9004"))
        pick(1, "价格最低", listOf("9004", "9001"))
        pick(2, "50-500元", listOf())
        pick(2, "50-500元", listOf("9004", "9001"))     // picked again: no price range

        // a server picked from the server menu's list keeps its goods; 重置 lists them all again
        StartHost.click(tabs[0])
        StartHost.click(AppHost.findByText(AppHost.firstIn<MenuServerComponent>(game.requireView())!!, "安卓三区")!!)
        StartHost.click("确定(1)")
        StartHost.until("the server's goods") { goods() == listOf("9004") }
        StartHost.click("已选1服务器")
        StartHost.click("重置")
        StartHost.click("确定")
        StartHost.until("all servers' goods") { goods() == listOf("9004", "9001") }

        // 筛选's price, confirmed, names the 价格 tab: a range as it reads, a lower bound with 以上
        StartHost.click("筛选")
        StartHost.click("0-50元")
        StartHost.click("确认(共1件商品)")
        StartHost.until("the price tab") { StartHost.find("重置") == null && StartHost.find("0-50") != null }
        StartHost.click("筛选")
        StartHost.click("500元")
        StartHost.click("确认(共1件商品)")
        StartHost.until("the price tab") { StartHost.find("500以上") != null }

        // words found only in another category: the list offers that category, and its button opens it
        StartHost.click("搜索星海远征的商品")
        StartHost.type("搜索星海远征的商品", "金币")
        StartHost.click(AppHost.findByText((host.currentFragment as SearchMainFragment).requireView(), "搜索")!!)
        StartHost.until("the other category's prompt") { StartHost.find("试试到金币中搜索“金币”") != null }
        StartHost.click("去看看")
        StartHost.until("the category's list") { StartHost.find("星海远征 金币价格走势") != null }
    }
}
