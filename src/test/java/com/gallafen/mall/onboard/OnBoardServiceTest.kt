/*
 * Tests the onboarding service obtained from ServiceLocator against the fake shop server. The test
 * clears the selection and picks one game automatically. It then checks that the game is stored,
 * that the server accepted the choose request, and that checkOnBoard calls its listener once, at
 * once.
 */
package com.gallafen.mall.onboard

import android.app.Application
import android.os.Bundle
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnBoardServiceTest {
    /**
     * Server replies for ShopServerHost. The test reads the choose request's answer back from this
     * list.
     */
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() {
        // SelectedGameManager keeps its selection outside the test instance, so it is cleared
        // before the next test runs.
        SelectedGameManager.clearSelectedGames()
        ShopServerHost.stop()
    }

    /**
     * A game the browsing mode picks through the onboarding service is kept and sent to the
     * server as the user's choice, and the launch's onboarding check then goes straight on,
     * without the game selection page.
     */
    @Test
    fun gamePickedInBrowsingModeSkipsTheLaunchGameChoice() {
        val service = ServiceLocator.getService(IOnBoardService::class.java)
        // Starting from an empty selection makes the single expected id below exact.
        service.removeSelectedGames()
        service.addSelectedGameAuto(SimpleGameItem("102", "王城战记"))

        assertEquals(listOf("102"), service.getUserSelectedGameIds())
        val chosen = ShopServerHost.answerTo(answers, "user.guide.game.choose")
        // The response body becomes the failure message if the server did not answer with success.
        assertTrue(String(chosen.bytedata), chosen.isApiSuccess)
        var results = 0
        service.checkOnBoard(null, object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                results++
            }
        })
        // Exactly one result is counted before checkOnBoard returns, which means the check
        // finished straight away instead of waiting on a game selection page.
        assertEquals(1, results)
    }
}
