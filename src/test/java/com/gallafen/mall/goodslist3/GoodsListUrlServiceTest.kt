/*
 * Looks up the goods-list service through ServiceLocator and checks that it accepts a goods-list
 * link but not a goods page link. It parses the list link into GameIndexFragment's arguments and
 * is expected to return no bundle once force_web=true is added.
 */
package com.gallafen.mall.goodslist3

import host.AppHost
import android.app.Application
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The goods-list URL service, found the way other modules find it (ServiceLocator and its
 * axis binder), tells goods-list links from others and turns one into the goods list page's
 * arguments and navigation action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListUrlServiceTest {

    @Test
    fun aGoodsListLinkOpensTheGameGoodsListWithItsFilters() {
        val app = AppHost.base()
        DiablobaseLocalStorage.makeDefaultLocalStorage("jym", false)
        ServiceLocator.init(app, false)
        val service = ServiceLocator.getService(IGoodsListService::class.java)!!
        val url = "https://m.shop.example/jg101-1/f3-c2/r2?keyword=%E9%87%91%E5%B8%81"

        assertTrue(service.isGoodsListUrl(url))
        assertFalse(service.isGoodsListUrl("https://m.shop.example/jg101/9001.html"))

        val action = service.parseGoodsListAction(url)!!
        assertEquals("com.gallafen.mall.goodslist3.main.GameIndexFragment", action.targetClassName)
        val args = action.params
        // The five numbers in the path are expected, in order, as gameId, platformId, pid,
        // categoryId and sortId, and the percent-encoded keyword is expected back decoded.
        assertEquals(listOf(101L, 1L, 3L, 2L, 2L), listOf("gameId", "platformId", "pid", "categoryId", "sortId").map { args.getLong(it) })
        assertEquals("金币", args.getString("keyword"))

        // The same link with force_web=true appended is expected to yield no bundle.
        assertNull(service.parseGoodsListBundle("$url&force_web=true"))
    }
}
