/*
 * Two setups are checked against one loading path. The first saves a search on the server through
 * the subscribe API and two searches on the device through saveListSubscribe, then reads page 1 of
 * SubscribeGoodsOptionViewModel. The second logs out before reading page 1. Each test starts
 * ShopServerHost with the answers list first and stops it afterwards.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.utils.GoodsListParams3Converter
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.taobao.tao.remotebusiness.MtopBusiness
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Saved searches of the filter panel: the subscriptions the shop stand-in keeps for the
 * signed-in user come first, marked subscribed and read back into list params; searches kept only
 * on the device follow; without a session the list answers the session error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubscribeGoodsOptionViewModelTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()
    /**
     * A getter, so every use fetches the "jym" Mtop instance bound to the Robolectric application
     * again. It serves both the hand-built subscribe request and the logout.
     */
    private val mtop get() = Mtop.instance("jym", RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * The one set of params shared by the server subscription and both device entries. Its keyword
     * "满级" is what the first row must carry back.
     */
    private val search = GoodsListParams3().apply { gameId = 101; categoryId = 1; platformId = 1; keyword = "满级" }

    /**
     * Sends the subscribe call directly instead of going through a page. The searchCondition value
     * is search turned into a JSON object and then into a string, nested inside the outer data
     * string. The ids are given as strings that match search's 101, 1 and 1.
     */
    private fun subscribeOnServer(conditionId: String) {
        val request = MtopRequest()
        request.apiName = "mtop.jym.member.biz.subscribe.goodsListSearch"
        request.version = "1.0"
        request.data = JsonUtils.toJsonString(mapOf(
            "gameId" to "101", "fcid" to "1", "platformId" to "1", "conditionId" to conditionId,
            "searchCondition" to JsonUtils.toJsonString(GoodsListParams3Converter.toJsonObject(search))
        ))
        // Checking retCode here makes a failed save fail at this line, not later as a puzzling
        // list.
        assertEquals("SUCCESS", MtopBusiness.build(mtop, request).syncRequest().retCode)
    }

    private fun loadFirstPage(vm: SubscribeGoodsOptionViewModel): ResponseResult<PaginationData<GoodsListSearchSubscribeDTO>> {
        // loadData runs asynchronously, so idleUntil polls until pageDataLive holds a value. That
        // is why the !! afterwards holds. The result may be a success or an error.
        vm.loadData(1)
        ShopServerHost.idleUntil("saved searches") { vm.pageDataLive.value != null }
        return vm.pageDataLive.value!!
    }

    @Test
    fun serverSubscriptionsComeFirstThenSearchesKeptOnTheDevice() {
        // c1 is saved both on the server and on the device, and c2 only on the device. The
        // expected list holds c1 once, first and subscribed, then c2 unsubscribed.
        subscribeOnServer("c1")
        val vm = SubscribeGoodsOptionViewModel(search)
        vm.saveListSubscribe(GoodsListSearchSubscribeDTO().apply { conditionId = "c1"; fcid = 1; goodsListParams3 = search })
        vm.saveListSubscribe(GoodsListSearchSubscribeDTO().apply { conditionId = "c2"; fcid = 1; goodsListParams3 = search })

        val page = loadFirstPage(vm).data!!
        assertEquals(listOf("c1", "c2"), page.contents.map { it.conditionId })
        assertEquals(listOf(true, false), page.contents.map { it.isSubscribe })
        assertEquals("满级", page.contents[0].goodsListParams3!!.keyword)
        assertEquals(false, page.hasNextPage)
    }

    @Test
    fun forAGuestTheListAnswersNotSignedIn() {
        mtop.logout()
        val result = loadFirstPage(SubscribeGoodsOptionViewModel(search))
        // If the result were a success, the cast would throw and fail the test.
        assertEquals("FAIL_BIZ_NOT_LOGIN", (result as ResponseResult.Error).code)
    }
}
