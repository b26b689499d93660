package com.gallafen.operation.splash

import android.os.Bundle
import android.view.View
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.operation.OperationIds
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Splash page: the app's start keeps the shop's splash list; at the next start (a new process, so its two checks
 * are made here as the start's delegate and LaunchActivity make them) the due splash opens the router's splash page,
 * and a tap on its enter button closes it and hands the splash's link back to the launch screen.
 */
@RunWith(RobolectricTestRunner::class)
class SplashPageTest {

    @Test
    fun theNextStartsSplashHandsItsLinkBack() {
        StartHost.home()
        StartHost.click("以后再说")
        val host = StartHost.top as MainHostActivity
        val service = ServiceLocator.getService(IOperationService::class.java)
        StartHost.until("the splash list kept") { service.checkSplash() }
        var link: String? = "none"
        service.checkCachedSplash(object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                link = bundle?.getString("splash_link_url")
            }
        })
        StartHost.until("the splash page") { host.currentFragment is SplashFragment }

        StartHost.click(host.currentFragment.requireView().findViewById<View>(OperationIds.enterLayout))
        assertEquals("https://m.shop.example/winter", link)
        assertTrue(host.currentFragment !is SplashFragment)
    }
}
