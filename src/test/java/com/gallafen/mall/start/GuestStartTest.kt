package com.gallafen.mall.start

import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.goodslist3.main.GameIndexFragment
import com.gallafen.mall.index.fragment.IndexFragment
import host.AppHost
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A new user from the app's start (同意, then 以后再说 to the upgrade offer) browses as a guest: the
 * home's calls that need a signed-in user are refused for the guest without a session error, so
 * no login page opens over the home, and a tap on a hot game opens that game's goods.
 */
@RunWith(RobolectricTestRunner::class)
class GuestStartTest {
    @Test
    fun aGuestStaysOnTheHomeAndAHotGameOpensItsGoods() {
        StartHost.agree()
        StartHost.click("以后再说")
        val host = StartHost.top as MainHostActivity
        assertEquals(listOf("LaunchActivity", "MainHostActivity"), StartHost.started.distinct())
        assertNotEquals("登录信息失效、请重新登录", ShadowToast.getTextOfLatestToast())

        StartHost.click("星海远征")
        AppHost.waitFor { (host.currentFragment as? IndexFragment)?.currentFragment is GameIndexFragment }
        assertEquals(listOf("LaunchActivity", "MainHostActivity"), StartHost.started.distinct())
        assert((host.currentFragment as IndexFragment).currentFragment is GameIndexFragment)
    }
}
