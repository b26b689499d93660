package com.gallafen.mall.main3.ui

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import host.ShopServerHost
import mainres.ViewIds
import mtopsdk.mtop.domain.MtopResponse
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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheServersSearchBarAndHotGames() {
        val activity = Robolectric.buildActivity(MainHostActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // the launch stage's InitHomeNetData has the home service's view model ask for the layout
        (LaunchTaskRegistry().createTask("InitHomeNetData") as LaunchTask).run()
        GundamxFramework.getInstance().environment.startFragment("com.gallafen.mall.main3.ui.MainFragment3", Bundle())
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as MainFragment3
        val feed = page.requireView().findViewById<RecyclerView>(ViewIds.homeRecycler)
        ShopServerHost.idleUntil("the hot games") { texts(feed).contains("王城战记") }

        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.com.jym.layout.hsf.platformHome.getHomeLayout" } })
        assertEquals("搜索游戏或商品", page.requireView().findViewById<TextView>(ViewIds.searchText).text.toString())
        // the home data keeps at most two hot games (hotGameCount) and the entry for more games
        val shown = texts(feed)
        assertTrue(shown.toString(), shown.containsAll(listOf("星海远征", "王城战记", "更多游戏")))
        assertTrue(shown.toString(), !shown.contains("幻境奇缘"))
    }
}
