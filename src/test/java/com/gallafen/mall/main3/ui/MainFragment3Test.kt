package com.gallafen.mall.main3.ui

import android.app.Application
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.AppHost.runTask
import host.AppHost.shownTexts
import host.AppHost.startHost
import host.ShopServerHost
import mainres.ViewIds
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * R2/R3: the home feed, the "main" tab that the index page loads by class name, asks the home
 * data service for the home layout (asked at launch by the stage plan's InitHomeNetData) and shows the shop server's search bar and hottest games.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainFragment3Test {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun showsTheServersSearchBarAndHotGames() {
        val activity = startHost()
        // the launch stage's InitHomeNetData has the home service's view model ask for the layout
        runTask("InitHomeNetData")
        GundamxFramework.getInstance().environment.startFragment("com.gallafen.mall.main3.ui.MainFragment3", Bundle())
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as MainFragment3
        val feed = page.requireView().findViewById<RecyclerView>(ViewIds.homeRecycler)
        ShopServerHost.idleUntil("the hot games") { shownTexts(feed).contains("王城战记") }

        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.com.jym.layout.hsf.platformHome.getHomeLayout" } })
        assertEquals("搜索游戏或商品", page.requireView().findViewById<TextView>(ViewIds.searchText).text.toString())
        // the home data keeps at most two hot games (hotGameCount) and the entry for more games
        val shown = shownTexts(feed)
        assertTrue(shown.toString(), shown.containsAll(listOf("星海远征", "王城战记", "更多游戏")))
        assertTrue(shown.toString(), !shown.contains("幻境奇缘"))
    }
}
