package com.gallafen.mall.index.dialog

import android.app.Application
import host.AppHost
import host.AppHost.shownTexts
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
import org.robolectric.shadows.ShadowLooper

/**
 * R5: when the home tab comes up, the index page asks for the buyer's newest account valuation
 * and queues the valuation popup with it; 去出售 opens the valuation's publish link: the index page's sell tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoldValuationDialogTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun theHomeTabQueuesTheValuationPopupAndItsButtonOpensThePublishLink() {
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        ShopServerHost.idleUntil("the valuation popup") {
            host.supportFragmentManager.fragments.any { it is SoldValuationDialogFragment }
        }
        val popup = host.supportFragmentManager.fragments.first { it is SoldValuationDialogFragment } as SoldValuationDialogFragment
        val view = popup.dialog!!.window!!.decorView
        val texts = shownTexts(view)
        assertTrue(texts.toString(), texts.containsAll(listOf("你的账号已完成估值", "王城战记 华北区 城主账号")))

        AppHost.click(AppHost.findByText(view, "去出售")!!)
        ShadowLooper.idleMainLooper()
        assertEquals(false, popup.dialog?.isShowing ?: false)
        val page = host.currentFragment as com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
        assertEquals(com.gallafen.mall.index.fragment.IndexFragment::class.java, page.javaClass)
        assertEquals("seller", page.bundleArguments.getString("tab"))
    }
}
