package com.gallafen.mall.start

import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.search.fragment.SearchMainFragment
import host.AppHost
import host.StartHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the app's start, the home's search bar opens the search page (the link the home layout gives it). */
@RunWith(RobolectricTestRunner::class)
class HomeSearchBarTest {
    @Test
    fun theSearchBarOpensTheSearchPage() {
        StartHost.agree()
        StartHost.click("以后再说")
        val host = StartHost.top as MainHostActivity

        StartHost.click("搜索游戏或商品")
        AppHost.waitFor { host.currentFragment is SearchMainFragment }
        assertTrue(host.currentFragment is SearchMainFragment)
    }
}
