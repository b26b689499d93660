/*
 * Checks the game-switch dialog opened from one game's goods list. With two games stored as the
 * user's chosen games, the dialog lists the game added last first, then the other one, then the
 * 更多游戏 entry. Tapping the other game moves it to the front of the stored list and closes the
 * dialog.
 */
package com.gallafen.mall.onboard.fragment

import android.app.Application
import app.resources.ResourceIdsBlockOne
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h1200dp")
class SwitchGameDialogTest {

    @After
    fun tearDown() {
        // Chosen games persist in app storage, so they are wiped here to keep later tests from
        // starting with these two games.
        SelectedGameManager.clearSelectedGames()
        ShopServerHost.stop()
    }

    /**
     * On a game's goods list, the game toggle opens the onboarding service's switch dialog
     * with the user's games and "更多游戏"; tapping another game puts it first among the user's games.
     */
    @Test
    fun toggleListsTheUsersGamesAndTheTappedOneComesFirst() {
        ShopServerHost.start(ArrayList())
        val service = ServiceLocator.getService(IOnBoardService::class.java)
        service.addToSelectedGame(SimpleGameItem("102", "王城战记"))
        service.addToSelectedGame(SimpleGameItem("101", "星海远征"))
        // Game 101 was added last, so the goods list opened here belongs to the game already at
        // the front.
        val (host, page) = AppHost.openGameIndex(101)

        page.requireView().findViewById<android.view.View>(ResourceIdsBlockOne.gameIcon).performClick()
        var dialog: SwitchGameDialogFragment? = null
        // The dialog is only added after the click, so each poll looks it up again until its
        // window holds the other game's name.
        ShopServerHost.idleUntil("the switch dialog's games") {
            dialog = host.supportFragmentManager.fragments.filterIsInstance<SwitchGameDialogFragment>().firstOrNull()
            dialog?.dialog?.window?.decorView?.let { AppHost.findByText(it, "王城战记") } != null
        }
        val view = dialog!!.requireDialog().window!!.decorView
        assertEquals(listOf("星海远征", "王城战记", "更多游戏"), AppHost.shownTexts(view).filter { it in setOf("星海远征", "王城战记", "更多游戏") })

        AppHost.click(AppHost.findByText(view, "王城战记")!!)
        ShadowLooper.idleMainLooper()

        // Before the tap, 101 led the stored list; tapping 102 reorders it.
        assertEquals("102", SelectedGameManager.getSelectedGameList()!!.first().gameId)
        assertTrue(host.supportFragmentManager.fragments.none { it is SwitchGameDialogFragment })
    }
}
