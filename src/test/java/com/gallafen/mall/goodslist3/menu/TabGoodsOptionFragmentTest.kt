package com.gallafen.mall.goodslist3.menu

import android.app.Application
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import host.AppHost.findByText
import host.AppHost.openGameIndex
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * "manage subscriptions" on the goods list opens the option page on its saved-searches tab,
 * which asks the server for the buyer's saved searches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabGoodsOptionFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun managingSubscriptionsOpensTheSavedSearchesTab() {
        val (activity, page) = openGameIndex(101)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        val list = page.currentFragment as GoodsListFragment3
        ShopServerHost.idleUntil("the goods cards") { findByText(page.requireView(), "星海远征 新手号") != null }

        list.goodsListMenuViewModel3.gotoTabGoodsOptionFragment(TabGoodsOptionFragment.SUBSCRIBE)
        ShopServerHost.idleUntil("the option page") { activity.currentFragment is TabGoodsOptionFragment }
        val tabs = activity.currentFragment as TabGoodsOptionFragment
        ShopServerHost.idleUntil("the saved searches") {
            tabs.childFragmentManager.fragments.any { it is SubscribeGoodsOptionFragment && it.isResumed }
        }
        // the tab asks the server for the buyer's saved searches of this game's category
        val listed = ShopServerHost.answerTo(answers, "mtop.jym.member.biz.subscribe.goodsListSearch.list")
        assertTrue(listed.isApiSuccess)
    }
}
