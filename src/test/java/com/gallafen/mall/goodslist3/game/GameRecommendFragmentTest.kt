package com.gallafen.mall.goodslist3.game

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.view.GoodsRecyclerTabLayout
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import host.AppHost.click
import host.AppHost.findByText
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
import org.robolectric.shadows.ShadowLooper

/**
 * A game with a zone opens its goods index on the 推荐 tab, the zone page, which shows the
 * zone's home layout from the server (category entrances, curated selections, the goods section)
 * and the section's goods; its change button asks the zone's goods list again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameRecommendFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theZoneTabShowsTheZonesSectionsAndGoods() {
        // game 103 sells accounts and gold on 苹果 (platform 2)
        val (_, index) = openGameIndex(103, 2)
        val tabs = index.requireView().findViewById<GoodsRecyclerTabLayout<*>>(R.id.spl_sale)
        ShopServerHost.idleUntil("the category tabs") { shownTexts(tabs).size > 1 }
        // the zone's tab first, selected as the link names no category
        assertEquals(listOf("推荐", "账号", "金币"), shownTexts(tabs))
        ShopServerHost.idleUntil("the zone page") { index.currentFragment is GameRecommendFragment }
        val zone = index.currentFragment as GameRecommendFragment
        ShopServerHost.idleUntil("the zone's sections") { findByText(zone.requireView(), "最新上架") != null }

        assertTrue(synchronized(answers) { answers.any { it.first == "mtop.com.jym.layout.hsf.gameZone.getHomeLayout" } })
        val shown = shownTexts(zone.requireView())
        // an entrance per category on sale, the selections holding the game's goods, the section title
        assertTrue(shown.toString(), shown.containsAll(listOf("账号", "金币", "热门推荐", "幻境甄选", "最新上架")))
        assertTrue(shown.toString(), !shown.contains("新手精选"))
        val list = zone.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        val rows = (list.adapter as RecyclerViewAdapter<TypeEntry<*>>).dataList
        // the game's goods on sale there, newest first
        assertEquals(listOf("9204", "9203", "9201"), rows.mapNotNull { (it.entry as? GoodsListBean)?.goodsId })

        // 换一批 asks the zone's goods list again, whose goods replace the section's
        click(findByText(zone.requireView(), "换一批")!!)
        ShopServerHost.answerTo(answers, "mtop.com.jym.layout.hsf.gameZone.getGoodsList")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("9204", "9203", "9201"), rows.mapNotNull { (it.entry as? GoodsListBean)?.goodsId })
        assertEquals(10006, rows[2].itemType)
    }
}
