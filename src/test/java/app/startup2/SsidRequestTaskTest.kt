package app.startup2

import android.app.Application
import app.GlobalContext
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A9 (InitSsidRequest, stage indexFinish): the launch asks the app server for the home resources
 * and the ssid. That server's host is fixed (no setting points it at this machine) and nothing
 * answers there, so the task takes its failure path: the first-open report still goes to the shop
 * server, without an ssid, and is marked sent. LegacyHttpPostTest covers an answered request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SsidRequestTaskTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @After
    fun stop() = ShopServerHost.stop()

    @Test
    fun anUnansweredSsidRequestStillReportsTheFirstOpen() {
        ShopServerHost.start(answers)
        AppHost.runTask("InitAsyncHttp")
        AppHost.runTask("InitSsidRequest")

        ShopServerHost.answerTo(answers, "mtop.jym.appserver.user.firstOpenApp")
        val storage = GlobalContext.getInstance().storage
        ShopServerHost.idleUntil("the first open marked sent") { storage.get("key_first_open_request", false) }
        assertEquals("", storage.get("ssids", ""))
    }
}
