package cn.selberix.ieu.rnrp

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.webview.WVWebView
import com.gallafen.stub.server.PassportApis
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealPersonCheckTest {
    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun stop() = ShopServerHost.stop()

    /**
     * J9/J10/J11: a page starts the face check with its verify token; for a user who has not
     * verified, the check's result reaches the page as its RP event, and the check's log goes
     * through the real-name log to the server's client log.
     */
    @Test
    fun faceCheckResultReachesThePageAndItsLogTheServer() {
        AppHost.runTask("InitRP")
        val app = RuntimeEnvironment.getApplication()
        val page = WVWebView(app)

        WVJsBridge(app, page).dispatch("RNRPJsBridge", "startRPByJS",
            """{"croToken":"cro-1","userToken":"ut-1","ticketId":"t-1"}""", "1")
        AppHost.waitFor { shadowOf(page).lastEvaluatedJavascript.contains("onIEURPSdkEventListener") }
        val event = shadowOf(page).lastEvaluatedJavascript
        assertTrue(event, event.contains("onIEURPSdkEventListener") && event.contains("\"code\":-1"))

        ShopServerHost.idleUntil("the face check's log") {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
            PassportApis.clientLog().any { it.getString("action") == "realperson_commit_sdk_js" && it.getString("a3") == "-1" }
        }
    }
}
