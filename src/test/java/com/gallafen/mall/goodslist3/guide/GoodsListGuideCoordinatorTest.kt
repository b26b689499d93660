package com.gallafen.mall.goodslist3.guide

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.menu.GoodsOptionFragment
import com.gallafen.mall.goodslist3.menu.NewbieQuickFilterView
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.operation.R as OperationR
import com.gallafen.operation.splash.OperationDialogFragment
import host.AppHost.firstIn
import host.AppHost.opaqueUnder
import host.AppHost.shownTexts
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start: a new user (the data file's 10003, signed in with the password under +852), whose
 * game choice the server's guide settings skip, opens 星海远征's goods list; it lays the filter guide over the
 * screen, under the home's popups until they are closed, and the guide holds back; a tap on it (去筛选) opens
 * the filter panel with the server's newbie filter, opaque over the list.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsListGuideCoordinatorTest {

    @Test
    fun aNewUsersFirstGoodsListShowsTheFilterGuide() {
        StartHost.agree()
        StartHost.click("以后再说")
        StartHost.click("我的")
        StartHost.click("立即登录")
        StartHost.click("密码登录")
        StartHost.click("+86")
        StartHost.click("中国香港 +852")
        StartHost.click("确定")
        StartHost.type("手机号", "newbie@shop.example")
        StartHost.type("密码", "newbie1234")
        StartHost.click("登录")
        StartHost.click("同意并继续")
        StartHost.until("the login") { UserLoginHelper.isLogin() && StartHost.top is MainHostActivity }
        // the fingerprint login offer is put off
        var later: View? = null
        StartHost.until("the fingerprint offer") { later = StartHost.dialog()?.window?.decorView?.let { startingWith(it, "暂不开启") }; later != null }
        StartHost.click(later!!)
        StartHost.click("首页")
        StartHost.click("星海远征")

        val host = StartHost.top as MainHostActivity
        val decor = host.window.decorView as ViewGroup
        StartHost.until("the filter guide") { firstIn<GoodsListFilterGuideView>(decor) != null }
        // the home's popups show over it until closed
        while (StartHost.dialog() is OperationDialogFragment.PopupDialog) {
            StartHost.click(StartHost.dialog()!!.findViewById<View>(OperationR.id.close))
        }
        assertNull(StartHost.dialog())
        val list = ((host.currentFragment as IndexFragment).currentFragment as GameIndexFragment).currentFragment as GoodsListFragment3
        // while the guide shows, back stays on the list
        assertTrue(list.onBackPressed())

        StartHost.click(firstIn<GoodsListFilterGuideView>(decor)!!)
        StartHost.until("the filter panel") { host.currentFragment is GoodsOptionFragment }
        assertNull(firstIn<GoodsListFilterGuideView>(decor))
        val panel = host.currentFragment as GoodsOptionFragment
        // the panel hides the list under the page's dimmed background
        assertTrue(opaqueUnder(panel.recyclerView!!, panel.requireView()))
        StartHost.until("the newbie filters") { firstIn<NewbieQuickFilterView>(panel.requireView()) != null }
        // the server offers the server (区服) most of the game's goods on sale are in
        assertTrue(shownTexts(firstIn<NewbieQuickFilterView>(panel.requireView())!!).contains("安卓一区"))
        assertEquals(false, list.guideCoordinator?.isGuideActive())
    }

    private fun startingWith(view: View, text: String): View? = when {
        view is TextView && view.isShown && view.text.startsWith(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { startingWith(view.getChildAt(it), text) }
        else -> null
    }
}
