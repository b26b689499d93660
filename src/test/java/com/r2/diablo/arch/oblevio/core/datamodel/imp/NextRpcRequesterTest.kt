/*
 * Runs NextRpcRequester against a ShopServerHost that is started before each test and stopped
 * after it. The request helper builds a RequestBuilder for the ObleVio mtop API and puts the page
 * code into the parameters JSON. It executes with a fresh NextRpcRequestClient and idles until the
 * callback has set either the model or the error. The second test calls the static modifyExParams
 * directly on an exParams map, with no request.
 */
package com.r2.diablo.arch.oblevio.core.datamodel.imp

import android.app.Application
import com.alibaba.android.nextrpc.request.NextRpcRequestClient
import com.r2.diablo.arch.oblevio.core.datamodel.AbsRequestCallback
import com.r2.diablo.arch.oblevio.core.datamodel.IDMContext
import com.r2.diablo.arch.oblevio.core.datamodel.RequestBuilder
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The Next-RPC requester sends a page request to the shop server and parses the answer into
 * the page model it hands to the callback; an unknown page comes back as an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NextRpcRequesterTest {

    /**
     * Handed to ShopServerHost.start; these tests add no entries to it.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun request(pageCode: String): Pair<IDMContext?, MtopResponse?> {
        val builder = RequestBuilder("mtop.com.jym.trade.general.dx.ObleVioService.getObleVio", "1.0")
            .setContext(RuntimeEnvironment.getApplication()).setBizName("jymall")
        // The value is a JSON string, not a nested map. The page code is spliced in unescaped, so
        // the codes used here are plain identifiers.
        builder.params = mutableMapOf("parameters" to
            """{"pageCode":"$pageCode","bizParams":{"dataCode":"inspectReport","bizParams":["9001"]}}""")
        // The callback below writes these captured vars; the first one set ends the wait.
        var model: IDMContext? = null
        var error: MtopResponse? = null
        NextRpcRequester(builder).execute(NextRpcRequestClient(), object : AbsRequestCallback() {
            override fun onSuccess(count: Int, res: MtopResponse?, data: Any?, context: IDMContext?, params: Map<String, *>?) {
                model = context
            }

            override fun onError(count: Int, res: MtopResponse?, retry: Any?, auto: Boolean, params: Map<String, *>?) {
                error = res
            }
        })
        // The answer comes back asynchronously, so the helper waits in idleUntil until onSuccess
        // or onError has run.
        ShopServerHost.idleUntil("the page answer") { model != null || error != null }
        return model to error
    }

    @Test
    fun pageRequestIsParsedIntoTheModelElseReportedAsError() {
        val (model, _) = request("inspect_report_page")
        assertNotNull(model)
        assertEquals("jymall", model!!.bizName)
        // The goodsId 9001 matches the bizParams sent in the request above.
        assertTrue(model.components.any { it.fields?.getString("goodsId") == "9001" })

        // The same helper is reused; for an unknown code, onError runs and the model stays null.
        val (none, error) = request("no_such_page")
        assertEquals(null, none)
        assertEquals("FAIL_BIZ_PAGE_NOT_FOUND", error!!.retCode)
    }

    @Test
    fun uploadMarkIsWrittenWhenTradeFeaturesAreNotANumber() {
        val params = mutableMapOf("exParams" to """{"tradeProtocolFeatures":"abc","from":"detail"}""")
        // modifyExParams rewrites params["exParams"] in place. The string is parsed again to check
        // the added mark and that the other keys are kept.
        NextRpcRequester.modifyExParams(params)
        val exParams = com.alibaba.fastjson.JSON.parseObject(params["exParams"])
        assertEquals("true", exParams.getString("ultron_data_record"))
        assertEquals("abc", exParams.getString("tradeProtocolFeatures"))
        assertEquals("detail", exParams.getString("from"))
    }
}
