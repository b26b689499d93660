/*
 * Checks that the InitHeartBeat launch task holds back the app-open report: with the host activity
 * set up and the task run, entering the foreground sends nothing, and only after the main looper's
 * clock passes a minute does exactly one report reach the server. ShopServerHost is started before
 * and stopped after each test and is handed answers, which openReports filters by the report's api
 * name.
 */
package app.heartbeat

import android.app.Application
import com.gallafen.common.stat.UsageStatManager
import com.gallafen.mall.activity.MainHostActivity
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.norrirel.superlaunch.task.NamedTask
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The stage plan's InitHeartBeat (stage_main_idle_5s) reports the app as open once the app has
 * been in the foreground for the first usage heartbeat (a minute), not at launch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InitHeartBeatTaskTest {

    private val answers = mutableListOf<Pair<String, MtopResponse>>()

    @Before
    fun start() = ShopServerHost.start(answers)

    @After
    fun stop() = ShopServerHost.stop()

    /**
     * Copies the matching entries while holding the list's own monitor, so the filter sees a
     * consistent list even if entries are added from another thread.
     */
    private fun openReports() = synchronized(answers) { answers.filter { it.first == "mtop.jym.appserver.app.open.report" } }

    @Test
    fun theAppOpenIsReportedAtTheFirstForegroundHeartbeat() {
        Robolectric.buildActivity(MainHostActivity::class.java).setup()
        (LaunchTaskRegistry().createTask("InitHeartBeat") as NamedTask).execute()
        UsageStatManager.getInstance().onAppIntoForeground()
        // Runs whatever the foreground change posted, so the zero count below covers the work done
        // at launch and not just work still queued.
        ShadowLooper.idleMainLooper()
        assertEquals(0, openReports().size)

        // Moves the main looper's clock 61 seconds ahead, one second past the minute of the first
        // heartbeat, running the tasks that come due.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        ShopServerHost.idleUntil("the app-open report") { openReports().isNotEmpty() }
        // single() also fails if the report was sent more than once.
        assertEquals("SUCCESS", openReports().single().second.retCode)
    }
}
