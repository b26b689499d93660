package cn.selberix.ieu.rnrp

import android.app.Application
import android.os.Looper
import android.taobao.windvane.jsbridge.WVJsBridge
import android.taobao.windvane.webview.WVWebView
import com.gallafen.stub.server.PassportApis
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import cn.selberix.ieu.rnrp.gui.RNRPDialogFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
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
     * A page starts the face check with its verify token; for a user who has not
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

    /**
     * A page of the signed-in user starts the name check; the server's real-name page for
     * that user opens in the real-name dialog, and when that page reports its result, the opener
     * page gets it as its RN event.
     */
    @Test
    fun nameCheckOpensTheUsersRealNamePageAndItsResultReachesTheOpener() {
        AppHost.runTask("InitRP")
        val activity = AppHost.startHost()
        val opener = WVWebView(activity)
        val sid = Mtop.instance("jym", activity.application).sid

        WVJsBridge(activity, opener).dispatch("RNRPJsBridge", "startRNByJS",
            """{"targetBizId":"shop","targetSid":"$sid","windowFeature":0,"scene":"trade","gameId":102}""", "1")
        // the real-name dialog restyles its window on every layout pass, which lays it out again:
        // the main looper runs a task at a time until the page is in, then frames stop
        val main = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        while ((activity.supportFragmentManager.findFragmentByTag("rnrp") as? RNRPDialogFragment)?.getWebView()?.url == null
            && System.currentTimeMillis() < deadline) {
            if (main.isIdle) Thread.sleep(10) else main.runOneTask()
        }
        ShadowChoreographer.setPaused(true)
        val dialog = activity.supportFragmentManager.findFragmentByTag("rnrp") as RNRPDialogFragment
        assertTrue(dialog.getWebView().url, dialog.getWebView().url!!.startsWith("https://m.shop.example/account/realName?targetBizId=shop&token="))

        WVJsBridge(activity, dialog.getWebView()).dispatch("RNRPJsBridge", "callbackByJS",
            """{"code":"SUCCESS","msg":"done","data":"{}"}""", "1")
        AppHost.waitFor { shadowOf(opener).lastEvaluatedJavascript?.contains("onIEURNSdkEventListener") == true }
        val event = shadowOf(opener).lastEvaluatedJavascript
        assertTrue(event, event.contains("onIEURNSdkEventListener") && event.contains("\"state\":true"))
    }
}
