package com.gallafen.mall.goodslist3.list

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.search.fragment.SearchMainFragment
import host.AppHost
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.shownTexts
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopServer
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * A search that finds nothing shows the empty-result card with the words the server recommends
 * instead; tapping one searches for it. The search bar shows the words as tags: a tag's remove
 * control drops just that word and searches the rest, and tapping a tag opens the search page and
 * keeps the tag.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListEmptyResultTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun anEmptySearchOffersTheCategorysWordsAndATapSearchesForOne() {
        // no account of game 101 on 安卓 (platform 1) is a 坐骑 one, nor is any other goods there
        val page = openEmptySearch("坐骑").second
        assertTrue(ShopServerHost.answerTo(answers, "mtop.com.jym.layout.hsf.goodslist.getLessRecommendKeyword").isApiSuccess)
        // the words of the titles of its accounts on sale there
        ShopServerHost.idleUntil("the recommended words") {
            listOf("新手号", "满级账号", "全皮肤").all { findByText(page.requireView(), it) != null }
        }

        click(findByText(page.requireView(), "满级账号")!!)
        ShopServerHost.idleUntil("the account found") { findByText(page.requireView(), "星海远征 满级账号 全皮肤") != null }
        assertTrue(findByText(page.requireView(), "星海远征 新手号") == null)
    }

    @Test
    fun removingOneWordsTagSearchesTheOtherAndTappingATagKeepsIt() {
        // no account of game 101 on 安卓 is both a 坐骑 and a 全皮肤 one; 星海远征 满级账号 全皮肤 is a 全皮肤 one
        val (activity, page) = openEmptySearch("坐骑 全皮肤")
        val tags = page.requireView().findViewById<RecyclerView>(R.id.search_word_list)
        assertEquals(listOf("坐骑", "全皮肤"), shownTexts(tags))

        click((findByText(tags, "坐骑")!!.parent as View).findViewById(R.id.tag_delete))
        ShopServerHost.idleUntil("the account found") { findByText(page.requireView(), "星海远征 满级账号 全皮肤") != null }
        assertEquals(listOf("全皮肤"), shownTexts(tags))

        click(findByText(tags, "全皮肤")!!)
        ShopServerHost.idleUntil("the search page") { activity.currentFragment is SearchMainFragment }
        activity.onBackPressed()
        ShopServerHost.idleUntil("the goods list again") { activity.currentFragment === page }
        assertEquals(listOf("全皮肤"), shownTexts(tags))
    }

    @Test
    fun anEmptySearchGoesOnWithTheRecommendedGoodsOfItsFirstGame() {
        // the search stand-in tells no empty result apart, so here its answer does, offering game 101's goods
        val shop = Mtop::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as MtopServer
        Mtop.setServer { request, headers ->
            shop.handle(request, headers).apply {
                if (request.apiName.endsWith("goodslist.getGoodsList")) bytedata = JSON.parseObject(String(bytedata)).apply {
                    getJSONObject("data").getJSONObject("result")["lessEmptyResultGoodsSearchResultDTO"] = JSON.parseObject(
                        """{"emptyResult":true,"lessResult":false,"excludeFilterLessGoods":"","lessGoodsGameList":[{"gameId":101,"name":"星海远征"}]}""")
                }.toJSONString().toByteArray()
            }
        }
        val page = openEmptySearch("坐骑").second
        val list = (page.currentFragment as GoodsListFragment3).recyclerView!!
        // scrolled to its end, the list goes on with the first page of the recommendations: all of 101's accounts on 安卓
        ShopServerHost.idleUntil("the recommended accounts") {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            findByText(page.requireView(), "星海远征 新手号") != null
        }
    }

    /** Starts the app, opens game 101's goods list on 安卓 with the keyword and waits for the empty-result card. */
    private fun openEmptySearch(keyword: String): Pair<MainHostActivity, GameIndexFragment> {
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        PageRouter.getGoodsListPage().toAction(Bundle().apply {
            putLong("gameId", 101); putLong("platformId", 1); putLong("categoryId", 1); putString("keyword", keyword)
        }).jumpTo()
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as GameIndexFragment
        ShopServerHost.idleUntil("the empty-result card") {
            findByText(page.requireView(), "抱歉，没有符合条件的商品，试试换个词搜索") != null
        }
        return activity to page
    }
}
