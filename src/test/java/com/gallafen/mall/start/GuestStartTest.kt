package com.gallafen.mall.start

import android.view.View
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.menu.MenuServerComponent
import com.gallafen.mall.goodslist3.menu.MenuServerView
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
 * no login page opens over the home, and a tap on a hot game opens that game's goods (a promotion opens its price detail), whose server, sort and
 * price menus open; a sort or a price picked there changes the list and closes the menu; a price picked in 筛选 names
 * the 价格 tab; the server menu's 全部服务器 drops a pick and its 区间筛选 keeps the goods of a range of servers; a
 * search whose words match goods of another category only offers that category, whose button searches them
 * there, and they stay through a price and a sort picked.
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
        StartHost.click("限时立减111元")                                         // a goods' promotion: its price detail
        StartHost.until("the price detail") { StartHost.find("卖家限时立减") != null && StartHost.find("减￥111") != null }
        StartHost.click("我知道了")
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
        // 全部服务器 drops the pick; in 安卓's area (账号 takes ranges) a range of server numbers keeps the goods
        // on them (安卓一区 is 3, 安卓三区 4), its ends either way round
        val servers = AppHost.firstIn<MenuServerView>(game.requireView())!!
        fun tap(id: Int) = servers.findViewById<View>(id).performClick().also { StartHost.settle() }
        StartHost.click(tabs[0])
        tap(ResourceIdsBlockOne.allServerRadioButton)
        tap(ResourceIdsBlockOne.confirm_view)
        StartHost.until("all servers' goods") { goods() == listOf("9004", "9001") }
        fun range(start: String, end: String, then: List<String>) {
            StartHost.click(tabs[0])
            StartHost.click(AppHost.findByText(servers, "安卓")!!)
            StartHost.click("全部区服")
            tap(ResourceIdsBlockOne.rangeRadioButton)
            StartHost.type("2", start)
            StartHost.type("4", end)
            tap(ResourceIdsBlockOne.confirm_view)
            StartHost.until("the goods of $start-$end") { goods() == then }
        }
        range("4", "4", listOf("9004"))
        range("3", "2", listOf("9001"))
        StartHost.click(tabs[0])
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
        fun searched(words: String, pick: () -> Unit) {
            val asked = StartHost.requests.size
            pick()
            StartHost.until("a search for $words") {
                synchronized(StartHost.requests) { StartHost.requests.drop(asked) }
                    .any { it.first.endsWith("goodslist.getGoodsList") && Regex("keyword\\W+$words").containsMatchIn(it.second.orEmpty()) }
            }
        }
        searched("金币") { StartHost.click("去看看") }
        StartHost.until("the category's list") { StartHost.find("星海远征 金币价格走势") != null }
        // the words stay through a price and a sort picked there
        val coins = game.currentFragment as GoodsListFragment3
        searched("金币") { StartHost.click(AppHost.findByText(coins.requireView(), "价格")!!); StartHost.click("0-50元"); StartHost.click("确定") }
        searched("金币") { StartHost.click(AppHost.findByText(coins.requireView(), "综合排序")!!); StartHost.click("价格最高") }
    }
}
