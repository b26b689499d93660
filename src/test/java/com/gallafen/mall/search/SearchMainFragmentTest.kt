package com.gallafen.mall.search

import android.app.Application
import android.widget.EditText
import app.resources2.IdRes2
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.index.fragment.IndexFragment
import com.r2.diablo.arch.component.navigation.Navigation
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * R6: the search page, opened by the router key search, sends the typed keyword to the game
 * search on 搜索 and lists the matching games; tapping one leaves for the home's game tab with
 * that game, and the home shows its game tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchMainFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    private val jumps = java.util.concurrent.CopyOnWriteArrayList<Navigation.Action>()
    private val filter = Navigation.JumpFilter { action, _ -> jumps.add(action); false }

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() {
        Navigation.unregisterJumpFilter(filter)
        ShopServerHost.stop()
    }

    @Test
    fun aTypedKeywordListsTheMatchingGamesAndOneOpensItsGoods() {
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        PageRouter.getSearchPage().jumpTo()
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment
        page.requireView().findViewById<EditText>(IdRes2.etSearch).setText("王城")
        AppHost.click(findByText(page.requireView(), "搜索")!!)
        ShopServerHost.idleUntil("the matching game") { findByText(page.requireView(), "王城战记") != null }

        Navigation.registerJumpFilter(filter)
        AppHost.click(findByText(page.requireView(), "王城战记")!!)
        ShopServerHost.idleUntil("the game tab of the home with the game") {
            jumps.any {
                it.targetClassName == "com.gallafen.mall.index.fragment.IndexFragment" &&
                    it.params?.getString("tab") == "game_index" && it.params?.getLong("gameId") == 102L
            }
        }
        ShopServerHost.idleUntil("the home on its game tab") {
            (host.currentFragment as? IndexFragment)?.currentFragment is GameIndexFragment
        }
    }
}
