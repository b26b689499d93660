package com.gallafen.mall.index.view

import android.app.Application
import android.view.View
import app.GlobalContext
import res.R
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.index.homebottom.HomeFloatAdManager
import host.AppHost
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
import res.IdRes2

/**
 * A buyer who has goods to sell again, and who closed the home's bottom bars a moment ago, gets
 * the one-key-sell float on the home tab; closing it reports the close, and the next home start
 * is not offered the float again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoldInfoFloatViewTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    private fun floatOf(host: androidx.fragment.app.FragmentActivity): SoldInfoFloatView {
        val index = host.supportFragmentManager.fragments.first { it is IndexFragment }
        return index.requireView().findViewById(R.id.soldInfoFloatView)
    }

    private fun answersTo(api: String) = synchronized(answers) { answers.filter { it.first == api }.map { it.second } }

    @Test
    fun theHomeShowsTheFloatAndClosingItReportsTheCloseAndItIsNotOfferedAgain() {
        // the shop data's two home bottom bars were closed a moment ago (as the bar records it)
        listOf("r1", "r2").forEach { GlobalContext.getInstance().storage.put(HomeFloatAdManager.buildKey(it), System.currentTimeMillis()) }
        AppHost.runTask("InitGundamX")
        val float = floatOf(AppHost.startHost())
        ShopServerHost.idleUntil("the one-key-sell float") { float.visibility == View.VISIBLE }
        val texts = AppHost.shownTexts(float)
        assertTrue(texts.toString(), texts.containsAll(listOf("王城战记 城主账号", "一键转卖 免手续费", "去出售")))

        AppHost.click(float.findViewById(IdRes2.soldInfoClose))
        assertEquals(View.GONE, float.visibility)
        assertEquals("SUCCESS", ShopServerHost.answerTo(answers, "mtop.com.jym.layout.hsf.home.reportUserCloseOneKeySold").retCode)

        val again = floatOf(AppHost.startHost())
        val offer = "mtop.com.jym.layout.hsf.home.getOneKeySoldInfoWithFatigue"
        ShopServerHost.idleUntil("the second offer") { answersTo(offer).size == 2 }
        assertTrue(answersTo(offer)[1].dataJsonObject.isNull("result"))
        assertEquals(View.GONE, again.visibility)
    }
}
