package cn.selberix.ieu.rnrp

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import app.GlobalContext
import com.norrirel.superlaunch.task.InitRPTask
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.DiablobaseOptions
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RealNameBridgeTest {

    /** J9/J10: after the InitRP launch task a web page reaches the real-name bridge, set up for this app. */
    @Test
    fun initRpOpensTheRealNameBridgeToWebPages() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().setApplication(app)
        DiablobaseApp.initializeApp(app, DiablobaseOptions.Builder().setAppKey("APP_KEY_PLACEHOLDER")
            .setApplicationId("com.gallafen.gcmall").setAppVersion("9.48.1").build())
        InitRPTask().run()

        val page = WVJsBridge(app, null)
        val info = page.dispatch("RNRPJsBridge", "getPlatformInfoByJS", "{}", "1").lastAnswer
        assertTrue(info, info.contains("onSuccess") && info.contains("APP_KEY_PLACEHOLDER"))

        val unknown = page.dispatch("RNRPJsBridge", "noSuchAction", "{}", "2").lastAnswer
        assertTrue(unknown, unknown.contains("onFailure"))
    }
}
