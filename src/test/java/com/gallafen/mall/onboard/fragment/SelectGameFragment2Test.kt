package com.gallafen.mall.onboard.fragment

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.ui.CommonSearchBar
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The game choice page (router key select_game) lists the shop server's games of the first
 * platform, hot ones first and then by letter; typing a name searches the server, and picking a
 * result adds the game to the user's chosen games.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectGameFragment2Test {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() {
        // the chosen games are kept in the app's storage, which outlives this test
        SelectedGameManager.clearSelectedGames()
        ShopServerHost.stop()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun openSelectGamePage(): Pair<MainHostActivity, SelectGameFragment2> {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        GundamxFramework.getInstance().environment.startFragment(PageRouter.getSelectGamePage().targetClassName, Bundle())
        ShadowLooper.idleMainLooper()
        return activity to activity.currentFragment as SelectGameFragment2
    }

    @Test
    fun listsThePlatformGamesAndAddsASearchedOne() {
        val (activity, page) = openSelectGamePage()
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.gameList)
        ShopServerHost.idleUntil("the games") { texts(list).contains("幻境奇缘") }
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("安卓", "苹果", "星海远征", "王城战记", "H", "W", "X")))

        page.requireView().findViewById<CommonSearchBar>(ViewIds.searchBar).searchEditText.setText("王城")
        ShadowLooper.idleMainLooper()
        val result = page.childFragmentManager.fragments.filterIsInstance<SGSearchResultFragment2>().firstOrNull()
            ?: activity.supportFragmentManager.fragments.filterIsInstance<SGSearchResultFragment2>().first()
        val results = result.requireView().findViewById<RecyclerView>(ViewIds.rvSearchResult)
        ShadowLooper.idleMainLooper()
        // the list's loading footer goes once the page's answer is in
        ShopServerHost.idleUntil("the search result") { texts(results).contains("王城战记") && !texts(results).contains("加载中…") }
        assertEquals(listOf("王城战记"), texts(results).filter { it != "-已显示所有商品-" && !it.startsWith("——") })

        results.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("102"), SelectedGameManager.getSelectedGameList()?.map { it.gameId })
    }

    /** The first letter's header below the hot games fills a whole row, as the later letters do. */
    @Test
    fun theFirstLetterHeaderFillsARow() {
        val list = openSelectGamePage().second.requireView().findViewById<RecyclerView>(ViewIds.gameList)
        ShopServerHost.idleUntil("the games") { texts(list).contains("H") }
        val header = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == "H" }
        assertEquals(5, (header.layoutParams as GridLayoutManager.LayoutParams).spanSize)
    }
}
