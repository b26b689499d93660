package com.gallafen.mall.favorite

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.usercenter.UserCenterIds
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import page.router.JymPageRouter

/**
 * R7: my favourites, opened by the router key favorite as the user centre opens it, lists the
 * buyer's favoured goods under the tab counts the server gives; the row's swipe action 删除 takes
 * the goods off the favourites on the server and off the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyFavoriteFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun listsTheFavouredGoodsAndTheSwipeDeleteRemovesOne() {
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        JymPageRouter.favoritePage.jumpTo()
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as MyFavoriteFragment
        val title = "星海远征 苹果区 稀有坐骑账号"
        ShopServerHost.idleUntil("the favoured goods") { findByText(page.requireView(), title) != null }
        assertNotNull(findByText(page.requireView(), "收藏商品 · 1"))
        assertNotNull(findByText(page.requireView(), "关注商家 · 1"))

        AppHost.click(findByText(page.requireView(), "删除")!!)
        ShopServerHost.answerTo(answers, "mtop.jym.member.biz.favorite.goods.remove")
        ShopServerHost.idleUntil("the row to go") { findByText(page.requireView(), title) == null }
        assertNull(findByText(page.requireView(), "￥1299.00"))
    }

    private fun icons(view: View): List<View> = when (view) {
        is ItemIcon -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { icons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** M19: the action bar's popup menu, as the favourites page sets it up, lists its entries and opens the chosen one. */
    @Test
    fun theMoreMenuListsItsEntriesAndTheChosenOneOpens() {
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        JymPageRouter.favoritePage.jumpTo()
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as MyFavoriteFragment
        icons(page.requireView().findViewById<Toolbar>(UserCenterIds.toolbar)).last().performClick()
        ShadowLooper.idleMainLooper()
        val menu = shadowOf(page.requireActivity().application).latestPopupWindow
        assertEquals(listOf("回到首页", "消息", "我要卖"), AppHost.shownTexts(menu.contentView))

        AppHost.click(findByText(menu.contentView, "回到首页")!!)
        ShadowLooper.idleMainLooper()
        assertEquals(IndexFragment::class.java, host.currentFragment.javaClass)
    }
}
