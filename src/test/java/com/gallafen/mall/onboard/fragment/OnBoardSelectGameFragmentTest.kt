package com.gallafen.mall.onboard.fragment

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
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

/**
 * S14: a new user whom the server's guide settings put in the game choice page's group (skippable)
 * gets the page at launch, listing the hottest games; the game picked there is kept, sent to the
 * server as the user's choice, and the launch goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnBoardSelectGameFragmentTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers, "seller@shop.example", "seller1234", "10002")

    @After
    fun tearDown() {
        ServiceLocator.getService(IOnBoardService::class.java).removeSelectedGames()
        ShopServerHost.stop()
    }

    @Test
    fun aNewUserPicksAGameOnTheLaunchGameChoice() {
        AppHost.runTask("InitGundamX")
        val activity = AppHost.startHost()
        val service = ServiceLocator.getService(IOnBoardService::class.java)
        service.removeSelectedGames()
        var result: Bundle? = null
        service.checkOnBoard(null, object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                result = bundle
            }
        })
        ShopServerHost.idleUntil("the game choice page") { activity.currentFragment is OnBoardSelectGameFragment }
        val page = activity.currentFragment as OnBoardSelectGameFragment
        assertTrue(page.requireView().findViewById<View>(ViewIds.skipButton).isShown)
        val list = page.requireView().findViewById<RecyclerView>(ViewIds.gameList)
        ShopServerHost.idleUntil("the hot games") { shownTexts(list).isNotEmpty() }
        // most sold first
        assertEquals(listOf("星海远征", "王城战记", "幻境奇缘"), shownTexts(list))

        AppHost.click(list.getChildAt(1))
        ShopServerHost.idleUntil("the end of onboarding") { result != null }
        assertEquals(true, result?.getBoolean("onBoardPerformed"))
        assertEquals(listOf("102"), service.getUserSelectedGameIds())
        val chosen = ShopServerHost.answerTo(answers, "user.guide.game.choose")
        assertTrue(String(chosen.bytedata), chosen.isApiSuccess)
    }
}
