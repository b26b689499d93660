/*
 * Checks which tasks the app's stage plan, StartupStageTasks, puts in each launch stage. Every
 * task comes from a factory whose tasks only append their own name to ran, so running a stage
 * yields its task names in run order. runStage clears ran before each stage, and the assertions
 * read it right after schedule returns, so they rely on the tasks having run by then.
 */
package boot

import com.norrirel.superlaunch.core.CacheFactory
import com.norrirel.superlaunch.core.SchedulePolicy
import com.norrirel.superlaunch.core.ThreadConfig
import com.norrirel.superlaunch.core.task.Task
import com.norrirel.superlaunch.core.task.TaskFactory
import com.norrirel.superlaunch.task.LaunchTask
import com.norrirel.superlaunch.task.TaskSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartupStagePlanTest {
    private val ran = ArrayList<String>()

    private val factory = object : TaskFactory<String, Void?> {
        // Each created task records only its name, so a stage's result shows which tasks it holds
        // and in what order, without any real start-up work.
        override fun createTask(name: String): Task<*, *> = object : LaunchTask(name) {
            override fun run() {
                ran.add(name)
            }
        }
    }

    private fun runStage(stage: String): List<String> {
        ran.clear()
        CacheFactory.create<String, Void>(ThreadConfig(null))
            .createStage(stage, StartupStageTasks(), TaskSet(), factory)
            .schedule(SchedulePolicy.IMMEDIATE_NON_TERMINATING)
        // toList returns a copy, so the next runStage clearing ran does not empty a result already
        // taken.
        return ran.toList()
    }

    /** The app's plan keeps the base plan's tasks of a stage and adds its own after them. */
    @Test
    fun appOnCreateStageRunsBaseTasksAndAppTasks() {
        assertEquals(
            listOf(
                "InitNetwork", "InitPhenix", "InitMotuCrash", "InitOrangeConfig",
                "InitDiablobaseMonitor", "InitSuperLaunchMonitor",
                "InitGlobalNotify", "InitDLogTask", "InitBridge", "InitOrder"
            ),
            runStage("stage_main_app_on_create")
        )
        assertEquals(listOf("InitHeartBeat"), runStage("stage_main_idle_5s"))
        // A stage name that the plan gives no tasks runs nothing, rather than failing.
        assertEquals(emptyList<String>(), runStage("MainFragmentCreate"))
    }
}
