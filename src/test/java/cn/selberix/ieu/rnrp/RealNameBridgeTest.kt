package cn.selberix.ieu.rnrp

import host.AppHost
import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import com.norrirel.superlaunch.task.InitRPTask
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealNameBridgeTest {

    /** J9/J10: after the InitRP launch task a web page reaches the real-name bridge, set up for this app. */
    @Test
    fun initRpOpensTheRealNameBridgeToWebPages() {
        val app = AppHost.base()
        InitRPTask().run()

        val page = WVJsBridge(app, null)
        val info = page.dispatch("RNRPJsBridge", "getPlatformInfoByJS", "{}", "1").lastAnswer
        assertTrue(info, info.contains("onSuccess") && info.contains("APP_KEY_PLACEHOLDER"))

        val unknown = page.dispatch("RNRPJsBridge", "noSuchAction", "{}", "2").lastAnswer
        assertTrue(unknown, unknown.contains("onFailure"))
    }
}
