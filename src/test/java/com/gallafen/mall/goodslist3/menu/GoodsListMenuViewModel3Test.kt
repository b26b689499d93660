package com.gallafen.mall.goodslist3.menu

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.stub.server.ShopServer
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.taobao.tao.remotebusiness.MtopBusiness
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.startHost
import host.ShopServerHost
import host.StartHost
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The goods-list menu: its loads ask the shop stand-in for the sort options, the filter
 * groups and the price presets of the list's game; a choice in the filter panel becomes the
 * params that the list sends, and the list comes back filtered by it. The server menu's search
 * over all clients lists its finds a page at a time, each next page below the earlier ones, and
 * servers picked one after another in its multi-select are reported together.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GoodsListMenuViewModel3Test {

    /**
     * Read through answered(), under the list's own lock.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    /**
     * A minimal log page, with a fixed page name and an empty bundle, passed as the view model's
     * second argument.
     */
    private val page = object : BizLogPage {
        override fun getBizLogPageName() = "goods_listpage"
        override fun getBizLogPageBundleWrapper() = BundleWrapper()
    }

    @Before
    fun setUp() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * Every menu is built for category 1 on platform 1, and only the game varies.
     */
    private fun menuFor(gameId: Long) = GoodsListMenuViewModel3(
        GoodsListParams3().apply { this.gameId = gameId; categoryId = 1; platformId = 1 }, page, null
    )

    /**
     * Gives the latest recorded response for the API, or null if it was never asked.
     */
    private fun answered(api: String) = synchronized(answers) { answers.lastOrNull { it.first == api }?.second }

    /**
     * Builds the query the goods list itself builds from the given params and sends it
     * synchronously. It answers the goodsId of each component in deliverComps, in order. With a
     * page size of 20, only the first 20 matches can be returned.
     */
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
        // Starts the sort, price and option loads. Their answers arrive asynchronously, hence the
        // wait below.
        menu.initLoading()
        // Waits for all three loads: the sort list is posted, the price config is loaded, and the
        // search-condition API has answered.
        ShopServerHost.idleUntil("sort, options and price") {
            menu.sortLiveData.value != null && menu.isPriceOptionConfigLoaded() && answered("mtop.jym.jymgoods.goods.list.getSearchConditionV2") != null
        }
        assertEquals(listOf("综合排序", "价格最低", "价格最高"), menu.sortLiveData.value!!.data!!.result!!.map { it.name })
        assertEquals(listOf("0-50元", "50-500元", "500元"), menu.priceOptionConfig!!.searchConditionRespDTOList!!.map { it.name })
        // Polled rather than asserted, because the groups fill in only after the answers are
        // handled.
        ShopServerHost.idleUntil("option list") { menu.buildUnifiedOptionList().size == 2 }
        val serverGroup = menu.buildUnifiedOptionList().first { it.groupKey == "serverName" }
        // category 1 of game 101 on sale: 9001 and 9003 (安卓一区, 苹果二区), 9004 (安卓三区)
        assertEquals(listOf("安卓一区", "苹果二区", "安卓三区"), serverGroup.searchConditionRespDTOList!!.map { it.valueId })

        var posted: GoodsListParams3? = null
        // Captures the params the menu posts after a choice.
        menu.goodsListParams.observeForever { posted = it }
        // The false flag is passed as the menu's own parameter. The test only relies on the posted
        // params carrying the single chosen server.
        menu.updateOptionByGroupKey("serverName", "安卓一区", false)
        ShopServerHost.idleUntil("params") { posted != null }
        assertEquals(listOf("安卓一区"), posted!!.searchCondition!!["serverName"]!!.conditionList)
        // the list's own query: game 101, platform 1, category 1, 安卓一区, on sale
        assertEquals(listOf("9001"), goodsIds(posted!!))
    }

    /**
     * The seed adds goods 9301 to 9325, with server names 远古01区 to 远古25区, on top of the shop data.
     */
    @Test
    fun theNextPageOfAServerSearchComesBelowTheFirst() = StartHost.withShopData({ data ->
        // 25 servers of category 1 on sale: a search for 远古 finds them in two pages of 20
        (1..25).forEach { data.getJSONArray("goods").add(JSONObject(mapOf("goodsId" to "${9300 + it}", "gameId" to "102",
            "categoryId" to "1", "platformId" to "1", "serverName" to "远古%02d区".format(it), "status" to 1))) }
    }) {
        // The ShopServer is built and routed inside the seeding block, so that requests go to the
        // seeded data.
        val shop = ShopServer()
        Mtop.setServer { request, headers -> shop.handle(request, headers) }
        val activity = startHost()
        val servers = MenuServerComponent(activity).also { activity.setContentView(it) }
        servers.bindView(menuFor(101), activity, null)
        // Selects -1 with 全部客户端, the all-clients entry, so the search spans every client.
        servers.updateServerSelection(-1, "全部客户端", null, true, 0, false, false, false)
        servers.findViewById<EditText>(ResourceIdsBlockOne.searchEditText).setText("远古")
        fun names() = servers.getCurrentServerList()!!.map { it.name }
        val list = servers.findViewById<RecyclerView>(ResourceIdsBlockOne.server_selector_right_recyclerView)
        // Each poll advances the clock by 16 ms, so the posted search and scroll work can run.
        // Scrolling to the last row asks for more. The loop ends once the count is neither 0
        // (nothing found yet) nor 20 (only the first page).
        ShopServerHost.idleUntil("the next page") {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            list.scrollToPosition(list.adapter!!.itemCount - 1)     // scrolled to its end, the list asks for the next page
            names().size !in listOf(0, 20)
        }
        // All 25 names appear in order, so page two was appended below page one, not put in its
        // place.
        assertEquals((1..25).map { "远古%02d区".format(it) }, names())
    }

    @Test
    fun serversPickedOneAfterAnotherAreReportedTogether() {
        val activity = startHost()
        val servers = MenuServerComponent(activity).also { activity.setContentView(it) }
        // Stays null until the callback fires, and holds the server ids of its latest call.
        var picked: List<Long>? = null
        servers.bindView(menuFor(101), activity, object : MenuServerComponent.ServerSelectedCallback {
            override fun onServerSelected(serverSearchType: Int, clientId: Long, currentSelectServer: GoodsServerBean?,
                serverId: List<Long>, serverName: String?, isisMultiple: Boolean, isFromAdvance: Boolean) { picked = serverId }
            override fun onParamsChanged(tabName: GoodsListParams3?) {}
        })
        // Selects the same all-clients entry as the paging test, so the search covers 安卓 servers
        // of every client.
        servers.updateServerSelection(-1, "全部客户端", null, true, 0, false, false, false)
        servers.findViewById<EditText>(ResourceIdsBlockOne.searchEditText).setText("安卓")
        // Advances the clock on each poll until the search results show 安卓三区.
        ShopServerHost.idleUntil("the servers found") { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); findByText(servers, "安卓三区") != null }
        click(findByText(servers, "安卓一区")!!)
        // The second click reports the first pick together with the new one, not only the new one.
        click(findByText(servers, "安卓三区")!!)
        // 安卓一区 is server 3, 安卓三区 4
        assertEquals(listOf(3L, 4L), picked)
    }

    @Test
    fun optionsRefusedByTheServerLeaveThePanelEmptyAndStopTheGuideWaiting() {
        val menu = menuFor(0)
        var guideAnswered = false
        // Set on any emission, null included, so the flag shows that the guide load ended at all.
        menu.newUserGuideConfig.observeForever { guideAnswered = true }
        menu.initLoading()
        ShopServerHost.idleUntil("guide answer") { guideAnswered }
        // The refusal comes as a business error code, not as a transport failure.
        assertEquals("FAIL_BIZ_PARAM_ERROR", answered("mtop.jym.jymgoods.goods.list.getSearchConditionV2")!!.retCode)
        assertTrue(menu.newUserGuideConfigLoaded)
        assertNull(menu.newUserGuideConfig.value)
        // Without a server answer, no serverName group is built.
        assertTrue(menu.buildUnifiedOptionList().none { it.groupKey == "serverName" })
    }
}
