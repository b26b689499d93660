/*
 * Logs a buyer in, opens game 101's goods list and waits for its first goods card. It then opens
 * the subscribe prompt straight from the list page with a hand-built float-ball bean, taps "开启订阅"
 * and checks two things: that the subscription API answered with success, and that a "订阅成功" toast
 * appears.
 */
package com.gallafen.mall.goodslist3.list

import android.app.Application
import com.gallafen.operation.api.FloatBallBean
import host.AppHost.findByText
import host.AppHost.openGameIndex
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The "no goods found" prompt that the goods list's floating ball opens shows the search's
 * conditions; "开启订阅" saves the search on the server as the buyer's subscription.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoFindGoodsSubscribeDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun subscribingSavesTheSearchOnTheServer() {
        // Logging in comes first, so the subscription is saved for a buyer.
        ShopServerHost.logIn()
        val (_, page) = openGameIndex(101)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        val list = page.currentFragment as GoodsListFragment3
        ShopServerHost.idleUntil("the goods cards") { findByText(page.requireView(), "星海远征 新手号") != null }

        // The prompt is opened through the list page's own method instead of by tapping a ball.
        // displayTravelContent is a JSON array string, one entry per condition line.
        list.showSubscribeTipsDialog(FloatBallBean(id = "1", position = "goods_list", imgUrl = null, targetUrl = null,
            title = "没有找到想要的商品？", davinciId = null, davinciName = null, block = null,
            displayTravelContent = """["服务器：安卓一区"]"""))
        // The prompt's texts are searched in its window's decor view, which is separate from the
        // page's view tree.
        val prompt = ShadowDialog.getLatestDialog().window!!.decorView
        findByText(prompt, "开启订阅")!!.performClick()

        // Checks the latest recorded answer of the subscribe API.
        assertTrue(ShopServerHost.answerTo(answers, "mtop.jym.member.biz.subscribe.goodsListSearch").isApiSuccess)
        // The toast is waited for instead of read at once, since it can show after the answer.
        ShopServerHost.idleUntil("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast())
    }
}
