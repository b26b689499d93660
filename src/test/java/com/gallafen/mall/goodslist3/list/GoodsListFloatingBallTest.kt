package com.gallafen.mall.goodslist3.list

import android.app.Application
import android.view.View
import com.gallafen.browser.ui.UcWebFragment
import host.AppHost.click
import host.AppHost.openGameIndex
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resources.ViewIds

/**
 * The goods list shows the float ball the server gives for the list of its game; a tap opens
 * the ball's page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoodsListFloatingBallTest {

    /**
     * Handed to ShopServerHost.start, which starts afresh for each test.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theGamesFloatBallShowsAndOpensItsPage() {
        val (activity, page) = openGameIndex(102, 1, categoryId = 1)
        ShopServerHost.idleUntil("the list page") { page.currentFragment is GoodsListFragment3 }
        val list = page.currentFragment as GoodsListFragment3
        // isShown is true only once the view and every one of its ancestors are visible and
        // attached. The view is looked up on each poll because it may not exist yet.
        ShopServerHost.idleUntil("the float ball") { list.view?.findViewById<View>(ViewIds.float_boll)?.isShown == true }

        click(list.requireView().findViewById(ViewIds.float_boll))
        ShopServerHost.idleUntil("the ball's page") { activity.currentFragment is UcWebFragment }
        // substringBefore('?') drops any query appended to the url, so only its base is compared.
        // A missing url fails the test through the !!.
        assertEquals("https://m.shop.example/vip", (activity.currentFragment as UcWebFragment).bundleArguments.getString("url")!!.substringBefore('?'))
    }
}
