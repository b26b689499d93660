package com.gallafen.mall.goodslist3.menu

import android.app.Application
import host.AppHost.click
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The filter panel, opened from the goods list's "筛选" tab, lists the game's conditions; a
 * condition chosen there and confirmed re-requests the list with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsOptionFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun choosingAServerInThePanelRequestsTheListWithIt() {
        val (activity, page, panel) = FilterPanel.open(101, "星海远征 新手号")
        // the game's accounts on sale are on two servers; the buyer picks 安卓一区
        ShopServerHost.idleUntil("the server options") { findByText(panel.requireView(), "安卓一区") != null }
        click(findByText(panel.requireView(), "安卓一区")!!)
        FilterPanel.confirm(activity, page, panel, "星海远征 满级账号 全皮肤")
        assertNull(findByText(page.requireView(), "星海远征 新手号"))
    }
}
