package com.gallafen.mall.goodslist3.list

import android.app.Application
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.openGameIndex
import host.AppHost.shownTexts
import host.ShopServerHost
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The goods list of a category with a price trend shows the trend card; subscribing from it
 * saves the search as a price-trend subscription and the card turns to its subscribed state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListPriceTrendTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun subscribingFromTheTrendCardSavesAPriceTrendSubscription() {
        ShopServerHost.logIn()
        // 星海远征's gold on 安卓 is one offer, at 45.50
        val (_, page) = openGameIndex(101, 1, categoryId = 2)
        ShopServerHost.idleUntil("the price trend card") {
            findByText(page.requireView(), "星海远征 金币价格走势") != null && findByText(page.requireView(), "订阅价格走势") != null
        }
        // its lowest, mean and highest price are that offer's
        assertTrue(shownTexts(page.requireView()).toString(), shownTexts(page.requireView()).any { it.startsWith("最高价 ￥45.5") })

        click(findByText(page.requireView(), "订阅价格走势")!!)
        assertTrue(ShopServerHost.answerTo(answers, "mtop.jym.member.biz.subscribe.goodsListSearch").isApiSuccess)
        ShopServerHost.idleUntil("the subscribed card") { findByText(page.requireView(), "已订阅价格走势") != null }
        // the subscription manager lists it as a price-trend subscription
        val list = MtopRequest().apply { apiName = "mtop.jym.member.biz.subscribe.list"; version = "1.0"; data = "{}" }
        val saved = MtopBusiness.build(Mtop.instance("jym", RuntimeEnvironment.getApplication()), list).syncRequest()
        assertEquals("PRICE_TREND", saved.dataJsonObject.getJSONObject("result").getJSONArray("contents").getJSONObject(0).getString("subscribeType"))
    }
}
