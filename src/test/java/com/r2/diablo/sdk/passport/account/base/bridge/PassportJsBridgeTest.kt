package com.r2.diablo.sdk.passport.account.base.bridge

import android.app.Application
import android.taobao.windvane.jsbridge.WVJsBridge
import com.r2.diablo.base.webview.DiabloWVWebView
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportJsBridgeTest {

    /**
     * Once the InitLogin launch task has set up the passport, a passport web page asks the
     * "PassportJsBridge" plugin which actions the app supports: the identity re-check of the
     * "safe" handler is there, a made-up action is not.
     */
    @Test
    fun webPageLearnsWhichPassportActionsTheAppSupports() {
        AppHost.startFramework()
        val app = RuntimeEnvironment.getApplication()
        AppHost.runTask("InitLogin")
        val page = WVJsBridge(app, DiabloWVWebView(app))
        val known = page.dispatch("PassportJsBridge", "isSupportByJS", """{"apiName":"verifyIdentity"}""", "1")
        assertTrue(known.lastAnswer, known.lastAnswer.contains(""""result":true"""))
        val unknown = page.dispatch("PassportJsBridge", "isSupportByJS", """{"apiName":"noSuchAction"}""", "2")
        assertTrue(unknown.lastAnswer, unknown.lastAnswer.contains(""""result":false"""))
    }
}
