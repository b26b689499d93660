package com.r2.diablo.dlog

import android.app.Application
import host.AppHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupLogTest {

    /** The app's log lines go back to logcat for the tests that follow. */
    @After
    fun logcatAgain() = logging.Logger.setLogger(null)

    /**
     * Once the stage plan's InitDLogTask has set TLog up, the app's log lines of warning level
     * and up land in TLog's log file in the app's files; lines below the configured level do not.
     */
    @Test
    fun appLogLinesOfWarningLevelGoToTheTLogFile() {
        val app = AppHost.base()
        AppHost.runTask("InitDLogTask")

        applog.Logger3.warn("订单列表加载失败")
        applog.Logger3.info("订单列表已加载")

        val text = File(app.filesDir, "tlog").listFiles()!!.single().readText()
        assertTrue(text, text.contains("订单列表加载失败"))
        assertFalse(text, text.contains("订单列表已加载"))
    }
}
