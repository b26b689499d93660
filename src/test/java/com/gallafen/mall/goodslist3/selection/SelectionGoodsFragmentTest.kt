package com.gallafen.mall.goodslist3.selection

import android.app.Application
import android.os.Bundle
import com.gallafen.mall.goods.api.bean.GoodsListBean
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The curated selection page, opened by the router key selectionGoodsList with the selection's
 * id as a link hands it on (a string), lists the goods of that selection: the list request carries
 * the id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectionGoodsFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun listsTheGoodsOfTheSelection() {
        // the launch stage's InitGundamX sets up the router the way the app starts it
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        PageRouter.getSelectionGoodsListPage().toAction(Bundle().apply { putString("selectId", "newbie-1h") }).jumpTo()
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as SelectionGoodsFragment
        val list = page.goodsFragment!!
        ShopServerHost.idleUntil("the selection's goods") { list.view != null && list.goodsListAdapter.dataList.isNotEmpty() }

        // selection newbie-1h holds goods 9002, 9004 and 9101, newest first
        assertEquals(listOf("9004", "9002", "9101"), list.goodsListAdapter.dataList.map { (it.entry as GoodsListBean).goodsId })
    }
}
