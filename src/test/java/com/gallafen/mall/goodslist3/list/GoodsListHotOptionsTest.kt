package com.gallafen.mall.goodslist3.list

import android.app.Application
import com.gallafen.mall.goods.api.bean.GoodsListBean
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.openGameIndex
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The hot option strip the server puts at the head of a category's goods list offers the
 * values of its filter group; tapping one filters the list by it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListHotOptionsTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun tappingAHotOptionFiltersTheListByIt() {
        // 王城战记's accounts carry a hero: 赵云 (9101) and 貂蝉 (9103)
        val (_, page) = openGameIndex(102, 1, categoryId = 1)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        val list = page.currentFragment as GoodsListFragment3
        val goods = { list.goodsListAdapter.dataList.mapNotNull { (it.entry as? GoodsListBean)?.goodsId } }
        ShopServerHost.idleUntil("the hot options and goods") {
            findByText(page.requireView(), "赵云") != null && findByText(page.requireView(), "貂蝉") != null && goods().size == 2
        }

        click(findByText(page.requireView(), "貂蝉")!!)
        ShopServerHost.idleUntil("the list of 貂蝉's accounts") { goods() == listOf("9103") }
    }
}
