package com.r2.diablo.sdk.techmonitor

import android.app.Application
import com.r2.diablo.arch.component.diablolog.DiabloLog
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import host.AppHost
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TechMonitorTest {

    interface NoSuchService

    @After
    fun stop() = AppHost.stopFramework()

    /**
     * A service the program looks up that has no binder in the build is reported as a tech
     * monitor "axis" event naming the service, kept in the tech_monitor log store.
     */
    @Test
    fun serviceWithoutBinderIsKeptAsATechMonitorEvent() {
        AppHost.startFramework()

        assertNull(ServiceLocator.getService(NoSuchService::class.java))

        val log = DiabloLog.getLogInstance("tech_monitor")
        log.acLogCache.flush()
        val stored = listOf(0, 1, 2).flatMap { log.acLogPersist.fetch(Long.MAX_VALUE, it).values }
        assertTrue(stored.toString(), stored.any { it.contains("axis") && it.contains("TechMonitorTest.NoSuchService") })
    }
}
