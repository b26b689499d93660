package com.gallafen.mall.onboard.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.index.fragment.IndexFragment
import com.gallafen.mall.onboard.ViewIds
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost.shownTexts
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * From the app's start: a new user whom the server's guide settings put in the game choice page's group
 * (skippable; here every user, by the data file) gets the page once agreed, listing the hottest games; the game
 * picked there is kept and the launch goes on to the home.
 */
@RunWith(RobolectricTestRunner::class)
class OnBoardSelectGameFragmentTest {

    @Test
    fun aNewUserOfTheGroupPicksAGameOnTheStartsGameChoice() {
        StartHost.withShopData({ it.getJSONObject("newUserGuide").getJSONObject("gray")["gameSelectPageMode"] = 1 }) {
            StartHost.agree()
            StartHost.until("the game choice page") { (StartHost.top as? MainHostActivity)?.currentFragment is OnBoardSelectGameFragment }
            val host = StartHost.top as MainHostActivity
            val page = host.currentFragment as OnBoardSelectGameFragment
            assertTrue(page.requireView().findViewById<View>(ViewIds.skipButton).isShown)
            val list = page.requireView().findViewById<RecyclerView>(ViewIds.gameList)
            StartHost.until("the hot games") { shownTexts(list).isNotEmpty() }
            // most sold first
            assertEquals(listOf("星海远征", "王城战记", "幻境奇缘"), shownTexts(list))

            StartHost.click(list.getChildAt(1))
            StartHost.until("the home") { (StartHost.top as? MainHostActivity)?.currentFragment is IndexFragment }
            assertEquals(listOf("102"), ServiceLocator.getService(IOnBoardService::class.java).getUserSelectedGameIds())
        }
    }
}
