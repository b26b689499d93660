package com.gallafen.operation.splash

import android.os.Bundle
import android.view.View
import com.gallafen.operation.OperationIds
import com.gallafen.operation.api.IOperationService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * U7 splash page: the launch's check opens the router's splash page with the due splash; a tap on
 * its enter button closes it and hands the splash's link back to the launch screen.
 * Runs isolated: the operation service keeps the splash it found.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplashPageTest {
    private val answers = ArrayList<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun enterTapHandsTheLinkBack() {
        ShopServerHost.start(answers)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()
        val service = ServiceLocator.getService(IOperationService::class.java)
        service.loadSplash()
        ShopServerHost.idleUntil("the splash list") { service.checkSplash() }
        var link: String? = "none"
        service.checkCachedSplash(object : IResultListener() {
            override fun onResult(bundle: Bundle?) {
                link = bundle?.getString("splash_link_url")
            }
        })
        ShadowLooper.idleMainLooper()
        val page = host.currentFragment as SplashFragment

        page.requireView().findViewById<View>(OperationIds.enterLayout).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("https://m.shop.example/winter", link)
        assertTrue(host.currentFragment !is SplashFragment)
    }
}
