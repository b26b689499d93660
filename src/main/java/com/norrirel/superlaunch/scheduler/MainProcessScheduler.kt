/*
 * Drives the launch stages of the main process and sends every stage result to
 * SuperLaunchReporter. The app-create, first-activity and schema-wake stages go through the
 * inherited scheduleStageSync and scheduleStageAsync, which use the thread configs defined here.
 * The boot-finish and idle stages go through the private scheduleStage, which builds each stage on
 * the launcher-idle executor after a delay. The class is itself the Runnable that onBootFinished
 * posts to Idle. Its run() chains the idle stages: each stage's callback schedules the next one.
 */
package com.norrirel.superlaunch.scheduler

import android.os.SystemClock
import android.util.Pair
import app.launch.tasks.Configuration2
import launchstate.LaunchConfig
import com.norrirel.superlaunch.core.CacheFactory
import com.norrirel.superlaunch.core.DAGStage
import com.norrirel.superlaunch.core.SchedulePolicy
import com.norrirel.superlaunch.core.ThreadConfig
import com.norrirel.superlaunch.core.task.ExecutionSummary
import com.norrirel.superlaunch.core.task.StageTask
import appinfo.AppInfo
import executor.DAGExecutors
import executor.StageRunnable
import idle.Idle
import launchutil.Cpu
import launchutil.Timing
import logging.Logger3
import monitor.report.SuperLaunchReporter
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class MainProcessScheduler constructor(private val configuration: Configuration2) :
        StageScheduler(configuration), Runnable {
    private val logPrefix = "SuperLaunch: "
    /**
     * Computed once at construction. It is used only as a thread-count argument for the
     * launcher-idle executor.
     */
    private val idleThreadCount = Cpu.coreCount(0.0)
    /**
     * Holds the launcher-idle executor looked up in scheduleStage. The lookup runs on every call,
     * but compareAndSet keeps only the first non-null result. A null lookup leaves the reference
     * empty, so the next call tries again.
     */
    private val idleExecutor = AtomicReference<ScheduledExecutorService?>(null)
    /**
     * The executor created here has the name that scheduleStage later looks up with
     * DAGExecutors.get.
     */
    private val dagRunner = CacheFactory.create<String, Void>(ThreadConfig(
            DAGExecutors.create("launcher-idle", 1, idleThreadCount, 1)))

    // Builds the stage on the idle executor after the delay and hands the result to stageRunnable
    private fun scheduleStage(stageName: String?, stageRunnable: StageRunnable<String?, Void?>?,
                              delay: Long = 0L, unit: TimeUnit = TimeUnit.MILLISECONDS,
                              policy: SchedulePolicy = SchedulePolicy.IMMEDIATE_NON_TERMINATING):
            Future<Pair<StageTask<String?, Void?>?, ExecutionSummary?>?>? {
        if (null != dagRunner) {
            idleExecutor.compareAndSet(null, DAGExecutors.get("launcher-idle"))
            val executor = idleExecutor.get()
            if (null != executor) {
                // This runs on the idle executor. It creates a new stage from the configuration on
                // every call and runs it with the given policy. It then calls stageRunnable, and
                // the returned pair becomes the Future's value. If createStage or schedule throws,
                // the Future holds the exception and stageRunnable is not called.
                return executor.schedule(Callable {
                    val stage = dagRunner.createStage(stageName, configuration.stageTasks, configuration.stageContext,
                            configuration.stageOptions)
                    val pair = stage.schedule(policy)
                    // A null pair gives the runnable a null summary.
                    stageRunnable?.run(stage, pair?.second)
                    pair
                }, delay, unit)
            }
        }
        // This is reached when the runner or the executor is missing. Nothing is scheduled, and
        // callers that ignore the result see no error.
        return null
    }

    override fun createAsyncThreadConfig(): ThreadConfig<String?, Void?> {
        val threadCount = Cpu.coreCount(0.0)
        // The maximum is never below 2. For example, a core count of 1 or 2 gives 2, and 8 gives
        // 8.
        return ThreadConfig(DAGExecutors.create("async_thread",
                2, (if (threadCount <= 2) 2 else threadCount), 5))
    }

    override fun createSyncThreadConfig(): ThreadConfig<String?, Void?> {
        // The same count is used for both size arguments.
        val count = Cpu.coreCount(0.5)
        return ThreadConfig(DAGExecutors.createSync("sync_thread",
                count, count, 10,null))
    }

    fun onAppCreated(stageRunnable: StageRunnable<String?, Void?>?) {
        Logger3.log("${logPrefix}onAppCreated")
        scheduleStageSync("stage_main_app_on_create",
                FunctionStageAdapter<String?, Void?>(SuperLaunchReporter::reportDAGStage))

        // The debug stage is scheduled only in debuggable builds, after the on-create stage has
        // been submitted.
        if (AppInfo.debuggable) {
            scheduleStageSync("stage_main_app_attach_debug",
                    FunctionStageAdapter<String?, Void?>(SuperLaunchReporter::reportDAGStage))
        }
        // Only this async stage forwards to the caller's stageRunnable, after reporting. The
        // caller therefore hears about this stage's completion, not about the sync stages.
        scheduleStageAsync("stage_main_app_async",
                object : StageRunnable<String?, Void?> {
                    override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                        SuperLaunchReporter.reportDAGStage(stage, handle)
                        stageRunnable?.run(stage, handle)
                    }
                })
    }

    fun onBootFinished() {
        Logger3.log("${logPrefix}onBootFinished")
        // When no boot time is known, 0 is passed as the start of the elapsed time.
        SuperLaunchReporter.commitTotal(Timing.elapsed(
                LaunchConfig.bootTime() ?: 0, SystemClock.uptimeMillis()))
        // Both branches schedule boot-finish 200 ms later and then post this scheduler to Idle. On
        // an idle boot, the stage is not scheduled until Idle runs the "bfn" task.
        if (LaunchConfig.isIdleBoot()) {
            Idle.post("bfn", Runnable {
                scheduleStage("stage_main_boot_finish",
                        object : StageRunnable<String?, Void?> {
                            override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                                SuperLaunchReporter.reportDAGStage(stage, handle)
                                Logger3.log("${logPrefix}onBootFinishedIdle")
                                // this@MainProcessScheduler is needed because a plain this would
                                // be the anonymous StageRunnable, not the Runnable whose run()
                                // starts the idle chain.
                                Idle.post("bootFinish", this@MainProcessScheduler)
                            }
                        }, 200)
            })
        } else {
            scheduleStage("stage_main_boot_finish", object : StageRunnable<String?, Void?> {
                override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                    SuperLaunchReporter.reportDAGStage(stage, handle)
                    Logger3.log("${logPrefix}onIdle")
                    Idle.post("idle", this@MainProcessScheduler)
                }
            }, 200)
        }
    }

    /** Starts the app-create stages, as onAppCreated; the privacy delegate calls it once consent is given. */
    fun start(stageRunnable: StageRunnable<String?, Void?>?) = onAppCreated(stageRunnable)

    /** Runs the boot-finish stage and then the chain of idle stages, as onBootFinished. */
    fun startIdle() = onBootFinished()

    /**
     * This method only logs; it schedules no stage.
     */
    fun onIndexFinish() {
        Logger3.log("${logPrefix}onIndexFinish")
    }

    fun onFirstActivityCreated() {
        Logger3.log("${logPrefix}onFirstActivityCreated")
        scheduleStageSync("stage_main_first_activity",
                FunctionStageAdapter<String?, Void?>(SuperLaunchReporter::reportDAGStage))
    }

    fun onSchemaWaked() {
        Logger3.log("${logPrefix}onSchemaWaked")
        scheduleStageSync("stage_main_schema_wake",
                FunctionStageAdapter<String?, Void?>(SuperLaunchReporter::reportDAGStage))
    }

    // Idle stages run one after another, each started 5 seconds after the previous one finished
    override fun run() {
        Logger3.log("${logPrefix}onMainIdle")
        // The first idle stage starts 200 ms after run(). The "onIdle5s"-style logs print when the
        // next stage is scheduled, not when it runs. Stage time adds to the delays, so even with
        // instant stages, stage_main_idle_15s starts about 15.2 s after run().
        scheduleStage("stage_main_idle", object : StageRunnable<String?, Void?> {
            override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                SuperLaunchReporter.reportDAGStage(stage, handle)
                Logger3.log("${logPrefix}onIdle5s")
                scheduleStage("stage_main_idle_5s",
                        object : StageRunnable<String?, Void?> {
                            override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                                SuperLaunchReporter.reportDAGStage(stage, handle)
                                Logger3.log("${logPrefix}onIdle10s")
                                scheduleStage("stage_main_idle_10s",
                                        object : StageRunnable<String?, Void?> {
                                            override fun run(stage: DAGStage<String?, Void?>?, handle: ExecutionSummary?) {
                                                SuperLaunchReporter.reportDAGStage(stage, handle)
                                                Logger3.log("${logPrefix}onIdle15s")
                                                // This is the last link. A plain reporting adapter
                                                // schedules nothing further, so the chain ends here.
                                                scheduleStage("stage_main_idle_15s",
                                                        FunctionStageAdapter<String?, Void?>(
                                                                SuperLaunchReporter::reportDAGStage), 5, TimeUnit.SECONDS)
                                            }
                                        }, 5, TimeUnit.SECONDS)
                            }
                        }, 5, TimeUnit.SECONDS)
            }
        }, 200)
    }
}
