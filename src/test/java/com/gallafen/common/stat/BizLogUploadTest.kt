package com.gallafen.common.stat

import android.app.Application
import com.gallafen.mall.activity.MainHostActivity
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import host.AppHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * M7: after the launch stage's InitBizLog and InitBizLogEnable, a click log is kept on the device
 * and, when the app goes to the background, uploaded through BizLogHelper's adapter to the log
 * API; once the server has taken the batch the device's store is empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BizLogUploadTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun logsAreUploadedWhenTheAppGoesToTheBackgroundAndThenDropped() {
        // as JymApplication registers it, so that the app's foreground state is followed
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStatusManager.getInstance())
        AppHost.runTask("InitBizLog")
        AppHost.runTask("InitBizLogEnable")
        val host = Robolectric.buildActivity(MainHostActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        BizLogBuilder.createClick().addArg("btn_name", "probe").commit()

        host.pause().stop()
        val answer = ShopServerHost.answerTo(answers, "mtop.jym.appserver.common.base64Log.report")
        assertEquals("SUCCESS", answer.retCode)
        val kept = answer.dataJsonObject.getString("result").removePrefix("logs#").toInt()
        assertTrue("the batch holds the start's logs and the click: $kept", kept >= 2)
        val store = BizLogPersist(RuntimeEnvironment.getApplication(), "stat")
        ShopServerHost.idleUntil("the sent logs to be dropped") {
            store.fetch(System.currentTimeMillis(), 2, 80).isNullOrEmpty()
        }
    }
}
