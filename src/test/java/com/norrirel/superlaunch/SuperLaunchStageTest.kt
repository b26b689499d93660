/*
 * Runs the launch framework's stages on a four-thread pool with tasks that only record their name
 * and thread. It checks ordering, thread placement, skipping of tasks the factory cannot build,
 * deduplication across stages, and deferred chains. The stage definitions come from
 * LaunchStageTasks, StartupStageTasks or an inline SharePlatform.
 */
package com.norrirel.superlaunch

import app.launch.tasks.LaunchStageTasks
import boot.StartupStageTasks
import com.norrirel.superlaunch.core.CacheFactory
import com.norrirel.superlaunch.core.SchedulePolicy
import com.norrirel.superlaunch.core.SharePlatform
import com.norrirel.superlaunch.core.TaskChain
import com.norrirel.superlaunch.core.ThreadConfig
import com.norrirel.superlaunch.core.task.Task
import com.norrirel.superlaunch.core.task.TaskFactory
import com.norrirel.superlaunch.task.LaunchTask
import com.norrirel.superlaunch.task.TaskSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Collections
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuperLaunchStageTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own pool, which tearDown shuts
     * down.
     */
    private val pool = Executors.newFixedThreadPool(4)
    private val runner = CacheFactory.create<String, Void>(ThreadConfig(pool))
    /**
     * Tasks append from pool threads concurrently, so the list is synchronized. Its order is the
     * order in which tasks finished.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val threads: MutableMap<String, Thread> = Collections.synchronizedMap(HashMap())

    private inner class Recording(name: String, private val delayMs: Long, immediate: Boolean) :
        LaunchTask(name) {
        init {
            shouldRunImmediately(immediate)
        }

        override fun run() {
            Thread.sleep(delayMs)
            // The thread is stored before the name, so any name found in ran already has its
            // thread recorded.
            threads[getId()!!] = Thread.currentThread()
            ran.add(getId()!!)
        }
    }

    /** Every name is a task; the first ones sleep longest, to tempt a wrong order. */
    private fun factory(immediate: Set<String> = emptySet()) = object : TaskFactory<String, Void?> {
        // Tasks named InitU... sleep 60 ms and all others 5 ms. A slow dependency therefore only
        // finishes first if the runner really waits for it.
        override fun createTask(name: String): Task<*, *> =
            Recording(name, if (name.startsWith("InitU")) 60 else 5, name in immediate)
    }

    @After
    fun tearDown() {
        pool.shutdownNow()
    }

    /**
     * indexOf returns -1 for a missing name, so the range check fails if either task never ran or
     * if they ran in the wrong order.
     */
    private fun assertBefore(first: String, then: String) =
        assertTrue("$first before $then in $ran", ran.indexOf(first) in 0 until ran.indexOf(then))

    @Test
    fun appLaunchStageRunsEveryTaskAfterItsDependencies() {
        val stage = runner.createStage("stage_main_app_launch", object : LaunchStageTasks() {},
            TaskSet(), factory(immediate = setOf("InitApm")))
        // schedule returns a pair whose second element is the run summary.
        val summary = stage.schedule(SchedulePolicy.IMMEDIATE_NON_TERMINATING)!!.second!!

        // The test expects stage_main_app_launch to hold eight tasks, all run by the factory's
        // Recording tasks.
        assertEquals(8, ran.size)
        assertEquals(8, summary.executedTasks)
        assertBefore("InitUtdid", "InitXState")
        assertBefore("InitUtdid", "InitUtAPlus")
        assertBefore("InitChannelId", "InitUtAPlus")
        assertBefore("InitUtAPlus", "InitApm")
        // A task that should run immediately runs on the thread that runs the stage.
        assertEquals(Thread.currentThread(), threads["InitApm"])
        // A task that is not immediate runs on a pool thread instead.
        assertTrue(threads["InitUtdid"] != Thread.currentThread())
    }

    @Test
    fun deferredTaskRunsLastAndUnknownTaskIsSkipped() {
        val known = factory()
        // The factory returns null for InitMtop, so that task has nothing to run.
        val stage = runner.run("stage_refuse_privacy", TaskSet(),
            object : TaskFactory<String, Void?> {
                override fun createTask(name: String) =
                    if (name == "InitMtop") null else known.createTask(name)
            }, StartupStageTasks())
        val summary = stage.execute(SchedulePolicy.IMMEDIATE_NON_TERMINATING)!!.second

        assertEquals("InitBizLogEnable", ran.last())
        assertTrue("InitMtop" !in ran)
        // Tasks that wait on the missing InitMtop still run.
        assertTrue("InitOnePatch" in ran && "InitMtopIntercept" in ran)
        // totalTasks still counts InitMtop, which is why exactly one task fewer is executed.
        assertEquals(summary.totalTasks - 1, summary.executedTasks)
        assertBefore("InitUtAPlus", "InitBizLog")
        // The timings are keyed by task name and cover only the tasks that ran, so the skipped
        // InitMtop has no entry.
        val timings = stage.dumpTaskSummaries(StringBuilder())!!
        assertEquals(ran.toSet(), timings.keys)
    }

    @Test
    fun taskAddedByTwoStagesOfOneGraphRunsOnce() {
        // Both stages share this graph, which is what lets a task added by both be recognised as
        // the same task.
        val graph = TaskSet()
        val stages = object : LaunchStageTasks() {}
        runner.createStage("stage_main_boot_finish", stages, graph, factory())
            .schedule(SchedulePolicy.IMMEDIATE_NON_TERMINATING)
        val second = runner.createStage("stage_main_schema_wake", stages, graph, factory())
            .schedule(SchedulePolicy.IMMEDIATE_NON_TERMINATING)!!.second!!

        // Only two tasks ran across both stages. Since the second stage reports two tasks and
        // executes none, its tasks had already run in the first stage.
        assertEquals(listOf("InitRP", "InitWindVane"), ran.sorted())
        assertEquals(2, second.totalTasks)
        assertEquals(0, second.executedTasks)
    }

    @Test
    fun deferredTaskWaitingOnAnotherDeferredTaskRuns() {
        // Only onStageChanged builds the chain; onStage adds nothing.
        val stage = runner.run("stage_deferred_chain", TaskSet(), factory(), object : SharePlatform<String> {
            override fun onStage(stage: String?, chain: TaskChain<String>?) {}
            override fun onStageChanged(stageName: String?, taskChain: TaskChain<String?>?) {
                taskChain?.add("A")
                taskChain?.addDeferred("B")
                taskChain?.addDeferred("C")
                // With this dependency between the two deferred tasks, the expected order is the
                // immediate task A, then B, then C.
                taskChain?.addDependency("B", "C")
            }
        })
        stage.execute(SchedulePolicy.IMMEDIATE_NON_TERMINATING)

        assertEquals(listOf("A", "B", "C"), ran)
    }
}
