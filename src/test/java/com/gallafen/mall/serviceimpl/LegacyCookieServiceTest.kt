/*
 * Checks, under Robolectric, that the cookie service found through ServiceLocator writes its
 * cookie where the platform CookieManager serves it for the default host's parent domain. A
 * ShopServerHost runs with an empty answer list around each test.
 */
package com.gallafen.mall.serviceimpl

import android.app.Application
import android.webkit.CookieManager
import com.gallafen.mall.api.ILegacyCookieService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.ShopServerHost
import id.HostConfig
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyCookieServiceTest {

    @Before
    fun setUp() = ShopServerHost.start(mutableListOf<Pair<String, MtopResponse>>())

    @After
    fun tearDown() = ShopServerHost.stop()

    /** The legacy cookie service, found by its interface, hands a cookie to the web pages of the shop's domain. */
    @Test
    fun cookieReachesTheShopsWebDomain() {
        ServiceLocator.getService(ILegacyCookieService::class.java).setCookie("jym_session_id", "s-1")
        val host = HostConfig.hostSource.getDefaultHost()
        // The lookup key is the host from its first dot onward. For example, m.shop.example
        // becomes .shop.example, so the cookie is read as the parent domain sees it.
        val cookies = CookieManager.getInstance().getCookie(host.substring(host.indexOf(".")))
        // The stored cookie string is the failure message, so a failed run shows what the manager
        // actually holds.
        assertTrue(cookies, cookies.contains("jym_session_id=s-1"))
    }
}
