/*
 * Starts the Honor monitor through FlexaLauncher with a MetricContext bound to the main looper. It
 * then passes one ANR through the diagnosis API and checks that exactly one new error report
 * follows. That report carries the Honor ANR event name, the pid and the reason cut before its
 * parenthesis: "Input dispatching timed out (Waiting to send key event)" becomes "Input
 * dispatching timed out".
 */
package com.taobao.metrickit.honor

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.alibaba.ha.bizerrorreporter.b_2
import com.hihonor.mcs.system.diagnosis.core.stability.ANRMetric
import com.hihonor.mcs.system.diagnosis.core.stability.Stability
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload
import com.taobao.metrickit.context.MetricContext
import diagnosis.CloudGameApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import report.ErrorReport

/**
 * The Honor health monitor, started by the feature loader, turns an ANR that the system's
 * diagnosis service reports into a business-error report with the ANR's kind as its reason.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HonorHealthMonitorTest {

    @Test
    fun anAnrFromTheDiagnosisServiceIsReportedAsABizError() {
        val app = RuntimeEnvironment.getApplication()
        val context = MetricContext(app, Handler(Looper.getMainLooper()))
        // The context and last launch session go in through the bundle; the idle below lets posted
        // start-up work run.
        FlexaLauncher().init(app, Bundle().apply {
            putSerializable("context", context)
            putLong("lastLaunchSession", 1L)
        })
        ShadowLooper.idleMainLooper()
        // Counting earlier sends lets the check below look only at reports caused by this ANR.
        val before = b_2.a().sent().size

        val anr = ANRMetric("""{"reason":"Input dispatching timed out (Waiting to send key event)"}""",
            4200L, "9.48.1", true, 1000L, 4321, app.packageName, "")
        // One ANR is sent as a one-item payload of the ANR kind; the idle runs the main-looper
        // work that turns it into a report.
        CloudGameApi.getInstance(app).reportStability(Stability.Kind.ANR, StabilityPayload(listOf(anr), null, null))
        ShadowLooper.idleMainLooper()

        // single() fails if the ANR produced no report or more than one.
        val report = b_2.a().sent().drop(before).single() as ErrorReport
        assertEquals("EVENT_METRICKIT_HONOR_ANR", report.eventName)
        assertEquals("Input dispatching timed out", report.reason)
        assertEquals(4321, report.extras["pid"])
    }
}
