package com.gallafen.mall.app.inittask

import android.app.Application
import host.AppHost
import logging.Logger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Logging: the launch's InitDLogTask hands the app's log lines to TLog, whose log file keeps
 * them from warnings up (the default level). Runs isolated: TLog's log file stays open for the
 * process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitDLogTaskTest {

    @Test
    fun appLogLinesFromWarningsUpGoToTheTLogFile() {
        val app = AppHost.base()

        AppHost.runTask("InitDLogTask")
        Logger.i("Skin", "checking the stored skin")
        Logger.w("Skin", "skin package missing")

        val log = File(app.filesDir, "tlog").listFiles()!!.single().readText()
        assertTrue(log, log.contains("Skin: skin package missing"))
        assertFalse(log, log.contains("checking the stored skin"))
    }
}
