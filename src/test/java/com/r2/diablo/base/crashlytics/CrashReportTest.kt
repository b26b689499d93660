package com.r2.diablo.base.crashlytics

import android.app.Application
import host.AppHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReportTest {

    /**
     * After the InitMotuCrash task an uncaught exception is stored as a crash report that
     * carries the app's version and the keys the app set on Diablobase crashlytics.
     */
    @Test
    fun uncaughtExceptionIsReportedWithTheAppsKeys() {
        val app = AppHost.base()
        AppHost.runTask("InitMotuCrash")
        DiablobaseCrashlytics.getInstance().setCustomKey("ORDER:", 7)

        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("stock gone"))

        val report = File(app.filesDir, "motu").listFiles()!!.single().readText()
        assertTrue(report, report.contains("VERSION_NAME:: 9.48.1"))
        assertTrue(report, report.contains("ORDER:: 7"))
        assertTrue(report, report.contains("IllegalStateException: stock gone"))
    }
}
