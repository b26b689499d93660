package com.gallafen.pelrito

import android.app.Application
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import navigation.pages.PageTypes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * U13: the DX load page (router key pelrito_load) opened with a request asks the shop server for
 * the page's components and draws its card into the page: here the games the server lists.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DinamicLoadPageTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun requestedPageShowsTheServersCard() {
        ShopServerHost.start(answers)
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        PageTypes.getPelritoLoadPageType().toAction(Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.jym.appserver.dx.page.get")
                put("v", "1.0")
            }.toJSONString())
        }).jumpTo()
        ShadowLooper.idleMainLooper()
        val page = activity.currentFragment as DinamicLoadFragment

        ShopServerHost.idleUntil("the game card") { AppHost.findByText(page.requireView(), "星海远征") != null }
        assertTrue(answers.any { it.first == "mtop.jym.appserver.dx.page.get" })
        assertNotNull(AppHost.findByText(page.requireView(), "热门游戏"))
        assertEquals("dx_game_list", page.bizLogPageName)
    }
}
