/*
 * Sends Mtop requests through a RealInterceptorChain of CacheInterceptor then
 * CallServerInterceptor, starting at index 0. proceed runs the chain synchronously and returns the
 * response. enqueue instead reports to a listener, which awaitCallback waits for by idling the
 * main looper. The cache entry is keyed by the fixed goods_test key and group, so a second
 * identical call is answered from what the first one stored.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import requestconf.CacheConfig

/**
 * Mtop calls through the interceptor chain that MtopRealCall builds (cache, then server), answered
 * by the shop API stand-in from its data file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MtopChainTest {

    /**
     * The parameters are sent as one JSON string in the request's data.
     */
    private fun business(api: String, data: Map<String, Any>): MtopBusiness {
        val request = MtopRequest()
        request.apiName = api
        request.version = "1.0"
        request.data = JSON.toJSONString(data)
        return MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), request)
    }

    /**
     * Index 0 starts at CacheInterceptor. A null cacheType, as in awaitCallback, runs the chain
     * without a cache setting.
     */
    private fun chain(business: MtopBusiness, cacheType: CacheType?): RealInterceptorChain {
        val config = CacheConfig()
        config.cacheType = cacheType
        config.cacheKey = "goods_test"
        config.cacheGroup = "goods_test"
        config.maxAge = 300
        val interceptors = listOf<Interceptor>(CacheInterceptor(), CallServerInterceptor())
        return RealInterceptorChain(interceptors, 0, business, config)
    }

    @Test
    fun goodsListIsFilteredSortedAndPagedFromTheDataFileAndThenServedFromCache() {
        // gameCondition is itself JSON text, nested inside the request data.
        val params = mapOf(
            "gameCondition" to """{"gameId":"101","platformId":"1"}""",
            "sort" to "price_asc", "page" to 1, "pageSize" to 2
        )
        val api = "mtop.com.jym.layout.hsf.goodslist.getGoodsList"
        val business = business(api, params)
        // proceed returns the response on this thread, with no listener involved.
        val response = chain(business, CacheType.CACHE).proceed(business)

        // The retCode is the failure message, so a failure shows why.
        assertTrue(response.retCode, response.isApiSuccess)
        val result = response.dataJsonObject.getJSONObject("result")
        val comps = result.getJSONArray("deliverComps")
        // game 101 on platform 1, on sale: 9004 (19.90), 9002 (45.50), 9001 (888.00); 9005 is off sale
        assertEquals(listOf("9004", "9002"), (0 until comps.length()).map {
            comps.getJSONObject(it).getJSONObject("data").getString("goodsId")
        })
        assertTrue(result.getBoolean("hasNextPage"))

        // the same call again comes from the cache the first one filled (no call statistics)
        val again = business(api, params)
        val cached = chain(again, CacheType.CACHE).proceed(again)
        assertTrue(cached.isApiSuccess)
        assertEquals(null, cached.mtopStat)
        // The cached bytes are exactly the bytes of the first response.
        assertEquals(String(response.bytedata), String(cached.bytedata))
    }

    @Test
    fun errorsReachTheListenerOnTheMainThread() {
        // An unknown API name ends in onSystemError.
        val unknown = awaitCallback(business("mtop.jym.appserver.no.such.api", emptyMap()))
        assertEquals("system", unknown.first)
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", unknown.second.retCode)

        // A pageSize of 0 fails as a business error and ends in onError.
        val badPaging = awaitCallback(business("mtop.com.jym.layout.hsf.goodslist.getGoodsList",
            mapOf("page" to 1, "pageSize" to 0)))
        assertEquals("error", badPaging.first)
        assertEquals("FAIL_BIZ_PARAM_ERROR", badPaging.second.retCode)
    }

    /**
     * Returns which callback fired ("success", "error" or "system") with its response. It fails if
     * none fires within ten seconds, if the callback ran off the main looper, or if the API call
     * succeeded.
     */
    private fun awaitCallback(business: MtopBusiness): Pair<String, MtopResponse> {
        var outcome: Pair<String, MtopResponse>? = null
        var onMain = false
        chain(business, null).enqueue(business, object : IRemoteBaseListener {
            override fun onSuccess(type: Int, response: MtopResponse, outDo: BaseOutDo?, context: Any?) {
                // onMain is set before outcome, so when the wait loop sees an outcome, the thread
                // check is already recorded.
                onMain = Looper.myLooper() == Looper.getMainLooper(); outcome = "success" to response
            }

            override fun onError(type: Int, response: MtopResponse, context: Any?) {
                onMain = Looper.myLooper() == Looper.getMainLooper(); outcome = "error" to response
            }

            override fun onSystemError(type: Int, response: MtopResponse, context: Any?) {
                onMain = Looper.myLooper() == Looper.getMainLooper(); outcome = "system" to response
            }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // The listener runs on the main looper, so its posted work runs only when the loop
            // idles it.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull("no callback", outcome)
        assertTrue("callback off the main thread", onMain)
        assertFalse(outcome!!.second.isApiSuccess)
        return outcome!!
    }
}
