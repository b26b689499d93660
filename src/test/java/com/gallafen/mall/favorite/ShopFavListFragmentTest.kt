package com.gallafen.mall.favorite

import android.app.Application
import com.gallafen.browser.ui.UcWebFragment
import com.ut.mini.UTAnalytics
import host.AppHost
import host.AppHost.findByText
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import page.router.JymPageRouter

/**
 * A43: on my favourites' shop tab, tapping a followed shop opens its page, and the click is tracked
 * (ShopExposureTracker) with the shop's merchant id through the business log into UT.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopFavListFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun tappingAFollowedShopOpensItAndTracksTheClickWithTheShopId() {
        listOf("InitGundamX", "InitUtAPlus", "InitBizLog", "InitBizLogEnable").forEach(AppHost::runTask)
        val host = AppHost.startHost()
        JymPageRouter.favoritePage.jumpTo()
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as MyFavoriteFragment
        ShopServerHost.idleUntil("the tabs") { findByText(page.requireView(), "关注商家 · 1") != null }
        AppHost.click(findByText(page.requireView(), "关注商家 · 1")!!)
        ShopServerHost.idleUntil("the followed shop") { findByText(page.requireView(), "测试卖家的小店") != null }

        AppHost.click(findByText(page.requireView(), "测试卖家的小店")!!)
        ShopServerHost.idleUntil("the click log") {
            UTAnalytics.getInstance().pendingHits.any { it["_field_event_id"] == "2101" && it["merchant_id"] == "10002" }
        }
        ShadowLooper.idleMainLooper()
        assertEquals(UcWebFragment::class.java, host.currentFragment.javaClass)
    }
}
