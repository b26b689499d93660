/*
 * Initializes Diablobase and then DiablobaseData with MTOP enabled, builds ProtocolApi through
 * MtopServiceFactory and executes its calls synchronously. The known API must succeed, and its
 * result array must list the two protocol names in order. The API the server does not know must
 * come back as an unsuccessful response, with execute() returning normally instead of throwing.
 */
package com.gallafen.common.mtop

import com.alibaba.fastjson.JSON
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseOptions
import com.r2.diablo.base.initialize
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A typed mtop service made the way the app makes it (MtopServiceFactory over DiablobaseData,
 * set up as InitMtopTask does) sends its request to the shop API stand-in and gets its answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MtopServiceFactoryTest {

    /**
     * Each method is bound to one API name and version by its annotations. Call<String> leaves the
     * response data as a raw JSON string, which the test parses itself.
     */
    interface ProtocolApi {
        @ApiVersion("1.0")
        @MtopPost("mtop.jym.appserver.config.protocol.get")
        fun protocols(): Call<String>

        @ApiVersion("1.0")
        @MtopPost("mtop.jym.appserver.no.such.api")
        fun unknown(): Call<String>
    }

    @Test
    fun aFactoryServiceReachesTheShopServerAndItsAnswerComesBack() {
        // Diablobase is set up before DiablobaseData, and the isInitialized check below confirms
        // that the second setup took effect.
        Diablobase.initialize(RuntimeEnvironment.getApplication(), DiablobaseOptions.Builder()
            .setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall")
            .setAppName("SHOP-APP")
            .setAppVersion("9.48.1")
            .setDomain("acs.waptest.shop.example", "pre-mtop.shop.example", "mtop.shop.example")
            .build())
        DiablobaseData.getInstance().initialize(DiablobaseDataSettings.Builder()
            .setClientConfig(HashMap())
            .setEnabledMasoX(false)
            .setParameters(HashMap())
            .setEnabledMTop(true)
            .setOnlineAppKeyIndex(0)
            .setDailyAppKeyIndex(2)
            .setInstanceId("jym")
            .build())
        assertTrue(DiablobaseData.isInitialized())

        val api = MtopServiceFactory.createService(ProtocolApi::class.java)
        val answer = api.protocols().execute()
        assertTrue(answer.isSuccess)
        // Each entry of result is a JSON object, and only its name field is compared, in order.
        val names = JSON.parseObject(answer.data).getJSONArray("result").map { (it as Map<*, *>)["name"] }
        assertEquals(listOf("用户服务协议", "隐私政策"), names)

        val unknown = api.unknown().execute()
        // An unknown API is expected to yield a response whose isSuccess is false, not an
        // exception from execute().
        assertEquals(false, unknown.isSuccess)
    }
}
