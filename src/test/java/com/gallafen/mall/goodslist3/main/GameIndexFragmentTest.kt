package com.gallafen.mall.goodslist3.main

import android.app.Application
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import host.AppHost.openGameIndex
import host.AppHost.shownTexts
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The game goods index page, opened by the router key goodsList with a game, shows the game's
 * categories on the platform the server lists first as tabs, and the list page of the selected tab
 * with its goods cards.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameIndexFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun opensTheGamesCategoriesAsTabsWithTheListOfTheFirst() {
        val (_, page) = openGameIndex(101)
        val tabs = page.requireView().findViewById<GoodsRecyclerTabLayout<*>>(R.id.spl_sale)
        ShopServerHost.idleUntil("the category tabs") { shownTexts(tabs).isNotEmpty() }

        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.com.jym.layout.hsf.gameZone.getCategoryList" } })
        // game 101 sells accounts and gold on platform 1 (安卓), the first platform listed
        assertEquals(listOf("账号", "金币"), shownTexts(tabs))
        assertEquals("星海远征", page.mViewModel.mOptionParams.gameName)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        // the newest of its accounts on sale there heads the list, its card showing its title
        ShopServerHost.idleUntil("the first goods card") { host.AppHost.findByText(page.requireView(), "星海远征 新手号") != null }
    }
}
