package com.gallafen.mall.launch

import app.GlobalContext
import com.gallafen.commonlibrary.cookie.CookieDbUtil
import com.gallafen.stub.server.LegacyServers
import host.ShopServerHost
import host.StartHost
import mtopsdk.mtop.intf.Mtop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start's later stages as a person's start runs them (privacy agreed, the home shown): the
 * home resource prefetch (InitSsidRequest, on a launch thread) keeps the ssid that the legacy app
 * server hands out; the Orange namespaces that the start's listeners ask for arrive from the
 * config server and reach the settings; a logout runs the logout stage's ExecuteLogoutTask, which
 * tells the app server. Starts the program: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
class StartStagesTest {
    @After
    fun stop() {
        Mtop.setServer(null)
    }

    @Test
    fun agreedStartFetchesItsConfigsAndALogoutTellsTheServer() {
        // the legacy app server on this machine stands for the APP domain, as the start command has it
        LegacyServers.start()
        StartHost.home()
        val storage = GlobalContext.getInstance().storage

        ShopServerHost.idleUntil("the home resource's ssid") { storage.get("ssids", "").isNotEmpty() }
        val ssid = storage.get("ssids", "")
        assertTrue(CookieDbUtil.getAllCookies(RuntimeEnvironment.getApplication()).any { it.name == "ssids" && it.value == ssid })
        ShopServerHost.idleUntil("the filter domains") { storage.get("key_filter_domain_list", "").isNotEmpty() }
        assertEquals("a.market.example,m.market.example", storage.get("key_filter_domain_list", ""))
        ShopServerHost.idleUntil("the jump-H5 switches") { storage.get("chatJumpH5Enable", "unset") != "unset" }
        assertEquals("false", storage.get("chatJumpH5Enable", "unset"))

        ShopServerHost.logIn()
        ShopServerHost.logOut()
        ShopServerHost.idleUntil("the logout stage's report") {
            synchronized(StartHost.requests) { StartHost.requests.any { it.first == "mtop.jym.appserver.context.meta.save" && it.second.orEmpty().contains("logout") } }
        }
    }
}
