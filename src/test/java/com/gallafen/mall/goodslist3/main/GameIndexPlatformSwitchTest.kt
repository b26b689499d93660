package com.gallafen.mall.goodslist3.main

import android.app.Application
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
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
 * The search bar's platform switch of a game sold on two platforms turns the index to the
 * other platform and lists that platform's goods.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GameIndexPlatformSwitchTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theSwitchTurnsTheIndexToTheOtherPlatform() {
        // 星海远征 sells on 安卓 (listed first) and 苹果, where its one account is 9003
        val (_, page) = openGameIndex(101)
        ShopServerHost.idleUntil("the 安卓 list") { findByText(page.requireView(), "星海远征 新手号") != null }

        click(page.requireView().findViewById(R.id.platform_switch))
        ShopServerHost.idleUntil("the 苹果 list") {
            (page.currentFragment as? GoodsListFragment3)?.goodsListAdapter?.dataList
                ?.mapNotNull { (it.entry as? GoodsListBean)?.goodsId } == listOf("9003")
        }
        ShopServerHost.idleUntil("the platform shown") { findByText(page.requireView(), "苹果") != null }
    }
}
