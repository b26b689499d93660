/*
 * Drives the goods-list search and the favourite API through the Mtop client against canned server
 * answers. The first test turns a router bundle into a getGoodsList request with one goods per
 * page, then checks price filtering, sorting and paging. The second test calls the favourite API
 * as a guest through Retrofit and idles the main looper until the refusal arrives.
 */
package com.gallafen.mall.goodslist3

import android.os.Bundle
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.api.FavoriteApi
import com.gallafen.mall.goodslist3.api.GoodsListQueryBuilder
import com.gallafen.mall.goodslist3.main.GoodsListRouter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.datagson.MtopDataGsonConverterFactory
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.taobao.tao.remotebusiness.MtopBusiness
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import request.RequestParams2
import response.ApiResponse

/**
 * The goods list's search: the router bundle becomes GoodsListParams3, GoodsListQueryBuilder
 * turns it into the getGoodsList request, and the shop API stand-in answers it from its data file.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GoodsListSearchTest {

    /**
     * This is a getter, so each use looks up the "jym" Mtop instance for the current application
     * instead of holding one.
     */
    private val mtop get() = Mtop.instance("jym", RuntimeEnvironment.getApplication())

    /**
     * Builds the request body from the bundle via the router and the query builder. pageSize is 1,
     * so each page holds at most one goods. The request is sent synchronously, and the test fails
     * unless retCode is SUCCESS.
     */
    private fun searchPage(bundle: Bundle, page: Int): JSONObject {
        val params = GoodsListRouter.fromBundle(BundleWrapper().apply { setBundle(bundle) })
        val body = GoodsListQueryBuilder.forGameTrade(params)
            .addIntField("page", page).addIntField("pageSize", 1).build().body
        val request = MtopRequest()
        request.apiName = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        request.version = "1.0"
        request.data = body
        val response = MtopBusiness.build(mtop, request).syncRequest()
        assertEquals("SUCCESS", response.retCode)
        // The result is written out as a string and parsed again with fastjson, which gives the
        // JSONObject that ids and the hasNextPage checks read.
        return response.dataJsonObject.getJSONObject("result").let { JSON.parseObject(it.toString()) }
    }

    /**
     * Returns, in list order, the goodsId found in the data of each deliverComps entry.
     */
    private fun ids(result: JSONObject) =
        result.getJSONArray("deliverComps").map { (it as JSONObject).getJSONObject("data").getString("goodsId") }

    @Test
    fun routedSearchIsFilteredByGamePlatformAndPriceSortedBySortOptionAndPaged() {
        val bundle = Bundle().apply {
            putLong("gameId", 101)
            putLong("platformId", 1)
            putLong("sortId", 2) // 价格最高 in the data file's sort options
            putString("queryMap", JSON.toJSONString(mapOf(
                "priceCondition" to """{"price":{"conditionList":["20,1000"]}}"""
            )))
        }
        // game 101 on platform 1 and on sale: 9004 (19.90), 9002 (45.50, newer), 9001 (888.00)
        val first = searchPage(bundle, 1)
        // The 20 to 1000 price range drops 9004 at 19.90. Sorting by highest price leaves 9001 at
        // 888.00 on page 1, with a next page, and then 9002 at 45.50 on page 2, with none after
        // it.
        assertEquals(listOf("9001"), ids(first))
        assertEquals(true, first.getBoolean("hasNextPage"))
        val second = searchPage(bundle, 2)
        assertEquals(listOf("9002"), ids(second))
        assertEquals(false, second.getBoolean("hasNextPage"))
    }

    @Test
    fun favouriteOfAGuestIsRefusedAsNotSignedIn() {
        // Signs out so the favourite request goes out as a guest's.
        mtop.logout()
        val api = Retrofit.Builder().mtop(mtop)
            .addConverterFactory(MtopDataGsonConverterFactory.create())
            .build().create(FavoriteApi::class.java)
        var answer: ApiResponse<DiabloDataResult<Boolean>>? = null
        // the answer arrives on the main looper, so the test idles it instead of blocking it
        GlobalScope.launch(Dispatchers.Unconfined) {
            answer = api.addFavoriteGoods(RequestParams2.newBuilder().putString("goodsId", "9001").build())
        }
        // Polls for up to 30 seconds, sleeping 10 ms and idling the main looper each round. If no
        // answer arrives by then, answer!! below fails the test.
        val deadline = System.currentTimeMillis() + 30_000
        while (answer == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(answer!!.isSuccess)
        assertEquals("FAIL_BIZ_NOT_LOGIN", answer!!.errorCode)
    }
}
