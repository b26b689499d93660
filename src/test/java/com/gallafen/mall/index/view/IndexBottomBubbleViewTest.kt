package com.gallafen.mall.index.view

import android.app.Application
import android.view.View
import host.AppHost
import host.ShopServerHost
import host.StartHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R
import java.io.File

/**
 * The home bubble, for a group of users (a copy of the shop data with one): shown at one home start, it is left out
 * at the next, whose request names the bubble shown last.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndexBottomBubbleViewTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun aBubbleShownAtOneHomeStartIsLeftOutAtTheNext() = StartHost.withShopData({
        it.getJSONArray("homeBubbles").add(mapOf("id" to 10, "startTime" to 0, "endTime" to Long.MAX_VALUE,
            "imgUrl" to "file://" + File("src/main/res/drawable-nodpi/home_popup_newuser.png").absolutePath))
        it["couponBanners"] = listOf<Any>() // whose float would cover the bubble
    }) {
        ShopServerHost.start(answers)
        AppHost.runTask("InitGundamX")
        val bubble = AppHost.startHost().findViewById<View>(R.id.index_bottom_bubble)
        ShopServerHost.idleUntil("the bubble") { bubble.visibility == View.VISIBLE }
        AppHost.startHost()
        val asked = "mtop.com.jym.layout.hsf.component.getHomeBubbleFloatingLayer"
        fun bubbles() = synchronized(answers) { answers.filter { it.first == asked }.map { it.second } }
        ShopServerHost.idleUntil("the next start's answer") { bubbles().size == 2 }
        assertEquals(0, bubbles()[1].dataJsonObject.getJSONArray("result").length())
    }
}
