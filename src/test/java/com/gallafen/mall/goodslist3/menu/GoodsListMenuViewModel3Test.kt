package com.gallafen.mall.goodslist3.menu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.taobao.tao.remotebusiness.MtopBusiness
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The goods-list menu: its loads ask the shop stand-in for the sort options, the filter
 * groups and the price presets of the list's game; a choice in the filter panel becomes the
 * params that the list sends, and the list comes back filtered by it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GoodsListMenuViewModel3Test {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    private val page = object : BizLogPage {
        override fun getBizLogPageName() = "goods_listpage"
        override fun getBizLogPageBundleWrapper() = BundleWrapper()
    }

    @Before
    fun setUp() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun menuFor(gameId: Long) = GoodsListMenuViewModel3(
        GoodsListParams3().apply { this.gameId = gameId; categoryId = 1; platformId = 1 }, page, null
    )

    private fun answered(api: String) = synchronized(answers) { answers.lastOrNull { it.first == api }?.second }

    private fun goodsIds(params: GoodsListParams3): List<String> {
        val request = MtopRequest()
        request.apiName = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        request.version = "1.0"
        request.data = GoodsListQueryBuilder.forGameTrade(params).addIntField("page", 1).addIntField("pageSize", 20).build().body
        val response = MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), request).syncRequest()
        return JSON.parseObject(response.dataJsonObject.getJSONObject("result").toString())
            .getJSONArray("deliverComps").map { (it as JSONObject).getJSONObject("data").getString("goodsId") }
    }

    @Test
    fun filterPanelOptionsComeFromTheGamesGoodsAndAChosenServerFiltersTheList() {
        val menu = menuFor(101)
        menu.initLoading()
        ShopServerHost.idleUntil("sort, options and price") {
            menu.sortLiveData.value != null && menu.isPriceOptionConfigLoaded() && answered("mtop.jym.jymgoods.goods.list.getSearchConditionV2") != null
        }
        assertEquals(listOf("综合排序", "价格最低", "价格最高"), menu.sortLiveData.value!!.data!!.result!!.map { it.name })
        assertEquals(listOf("0-50元", "50-500元", "500元"), menu.priceOptionConfig!!.searchConditionRespDTOList!!.map { it.name })
        ShopServerHost.idleUntil("option list") { menu.buildUnifiedOptionList().size == 2 }
        val serverGroup = menu.buildUnifiedOptionList().first { it.groupKey == "serverName" }
        // category 1 of game 101 on sale: 9001 and 9003 (安卓一区, 苹果二区), 9004 (安卓三区)
        assertEquals(listOf("安卓一区", "苹果二区", "安卓三区"), serverGroup.searchConditionRespDTOList!!.map { it.valueId })

        var posted: GoodsListParams3? = null
        menu.goodsListParams.observeForever { posted = it }
        menu.updateOptionByGroupKey("serverName", "安卓一区", false)
        ShopServerHost.idleUntil("params") { posted != null }
        assertEquals(listOf("安卓一区"), posted!!.searchCondition!!["serverName"]!!.conditionList)
        // the list's own query: game 101, platform 1, category 1, 安卓一区, on sale
        assertEquals(listOf("9001"), goodsIds(posted!!))
    }

    @Test
    fun optionsRefusedByTheServerLeaveThePanelEmptyAndStopTheGuideWaiting() {
        val menu = menuFor(0)
        var guideAnswered = false
        menu.newUserGuideConfig.observeForever { guideAnswered = true }
        menu.initLoading()
        ShopServerHost.idleUntil("guide answer") { guideAnswered }
        assertEquals("FAIL_BIZ_PARAM_ERROR", answered("mtop.jym.jymgoods.goods.list.getSearchConditionV2")!!.retCode)
        assertTrue(menu.newUserGuideConfigLoaded)
        assertNull(menu.newUserGuideConfig.value)
        assertTrue(menu.buildUnifiedOptionList().none { it.groupKey == "serverName" })
    }
}
