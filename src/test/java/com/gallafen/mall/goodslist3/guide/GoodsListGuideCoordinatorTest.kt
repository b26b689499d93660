package com.gallafen.mall.goodslist3.guide

import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.gallafen.mall.goodslist3.list.GoodsListFragment3
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.goodslist3.menu.GoodsOptionFragment
import com.gallafen.mall.goodslist3.menu.NewbieQuickFilterView
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.AppHost
import host.AppHost.firstIn
import host.AppHost.shownTexts
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import nav.PageRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * P9: a new user (no game chosen at launch, the server's guide settings giving the goods list its
 * guide) goes through onboarding; the first goods list then lays the filter guide over the screen,
 * which holds back; a tap on it opens the filter panel with the server's newbie filter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListGuideCoordinatorTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() {
        ServiceLocator.getService(IOnBoardService::class.java).removeSelectedGames()
        ShopServerHost.stop()
    }

    @Test
    fun aNewUsersFirstGoodsListShowsTheFilterGuide() {
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        val service = ServiceLocator.getService(IOnBoardService::class.java)
        service.removeSelectedGames()
        var onBoarded = false
        service.checkOnBoard(null, object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                onBoarded = true
            }
        })
        // the server's guide settings skip the game choice page: the choice counts as made
        ShopServerHost.idleUntil("the end of onboarding") { onBoarded }
        assertTrue(service.getGoodsListGuideContext().shouldShow)

        PageRouter.getGoodsListPage().toAction(Bundle().apply { putLong("gameId", 101) }).jumpTo()
        ShadowLooper.idleMainLooper()
        val index = activity.currentFragment as GameIndexFragment
        val decor = activity.window.decorView as ViewGroup
        ShopServerHost.idleUntil("the filter guide") { firstIn<GoodsListFilterGuideView>(decor) != null }
        val list = index.currentFragment as GoodsListFragment3
        // while the guide shows, back stays on the list
        assertTrue(list.onBackPressed())

        firstIn<GoodsListFilterGuideView>(decor)!!.performClick()
        ShopServerHost.idleUntil("the filter panel") { activity.currentFragment is GoodsOptionFragment }
        assertNull(firstIn<GoodsListFilterGuideView>(decor))
        val panel = activity.currentFragment as GoodsOptionFragment
        ShopServerHost.idleUntil("the newbie filters") { firstIn<NewbieQuickFilterView>(panel.requireView()) != null }
        // the server offers the server (区服) most of the game's goods on sale are in
        assertTrue(shownTexts(firstIn<NewbieQuickFilterView>(panel.requireView())!!).contains("安卓一区"))
        assertEquals(false, list.guideCoordinator?.isGuideActive())
    }
}
