package com.gallafen.mall.goodslist3.dialog

import android.view.View
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.subscribe.SubscribeManagerFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.search.fragment.SearchMainFragment
import host.AppHost.findByText
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * From the app's start: the buyer's filtered search for 金币 in 星海远征's 金币 (a category whose searches can be
 * subscribed) that finds nothing shows the subscription card; 订阅该筛选 saves the search, which the
 * subscription manager then lists with its words; tapping its reminder line opens the remind-time setting, and the
 * cycle and time picked there are saved and shown on the row.
 */
@RunWith(RobolectricTestRunner::class)
class SubscribeRemindSettingDialogTest {

    @Test
    fun anEmptyFilteredSearchIsSubscribedAndItsRemindTimeSet() {
        StartHost.agree()
        StartHost.logInWithSms("13800000001")
        StartHost.click("星海远征")
        val host = StartHost.top as MainHostActivity
        var index: GameIndexFragment? = null
        StartHost.until("the goods list") {
            index = (host.currentFragment as? IndexFragment)?.currentFragment as? GameIndexFragment
            index?.currentFragment is GoodsListFragment3
        }
        StartHost.click("金币")
        StartHost.until("the 金币 goods") { StartHost.find("星海远征 金币价格走势") != null }
        val list = index!!.currentFragment as GoodsListFragment3
        StartHost.click("搜索星海远征的商品")
        StartHost.type("搜索星海远征的商品", "金币")
        val asked = StartHost.calls.size
        StartHost.click(findByText((host.currentFragment as SearchMainFragment).requireView(), "搜索")!!)
        StartHost.until("the search") { host.currentFragment is IndexFragment && StartHost.calls.drop(asked).any { it.endsWith("getGoodsList") } }
        StartHost.click(findByText(list.requireView(), "筛选")!!)
        // no 金币 on sale costs 500元 or more
        StartHost.click("500元")
        StartHost.click("确认(共0件商品)")

        StartHost.until("the subscription card") { findByText(list.requireView(), " 订阅该筛选") != null }
        StartHost.click(findByText(list.requireView(), " 订阅该筛选")!!)
        StartHost.until("the subscription") { findByText(list.requireView(), " 已订阅筛选") != null }
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast())

        StartHost.launch("jiaoyimao://com.gallafen.mall/open?pageType=subscribe_manager")
        StartHost.until("the manager's row") { host.currentFragment is SubscribeManagerFragment && StartHost.find("提醒设置：未设置") != null }
        assertNotNull(StartHost.find("星海远征 商品订阅"))
        assertNotNull(StartHost.find("关键词：金币 | 价格：500"))
        StartHost.click("提醒设置：未设置")
        val dialog = ShadowDialog.getLatestDialog() as SubscribeRemindSettingDialog
        dialog.findViewById<View>(ResourceIdsBlockOne.dayRadio)!!.performClick()
        dialog.findViewById<View>(ResourceIdsBlockOne.nightRadio)!!.performClick()
        StartHost.click(dialog.findViewById<View>(ResourceIdsBlockOne.confirm)!!)
        StartHost.until("the row's new setting") { StartHost.find("提醒设置：每天 晚上") != null }
    }
}
