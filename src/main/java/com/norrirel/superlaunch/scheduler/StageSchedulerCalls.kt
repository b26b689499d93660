package com.norrirel.superlaunch.scheduler

import com.norrirel.superlaunch.core.DAGStage
import com.norrirel.superlaunch.core.SchedulePolicy
import executor.StageRunnable
import java.util.concurrent.TimeUnit

/*
 * The names under which the launch code runs a stage. StageScheduler runs stages through
 * stageExecuteInMain (on the calling thread) and stageExecuteInAsync (on its pool, callback
 * threads.StageRunnable); these forward to them.
 */

@Suppress("UNCHECKED_CAST")
private fun adapt(stageRunnable: StageRunnable<String?, Void?>?): threads.StageRunnable<String, Void>? =
    stageRunnable?.let { runnable ->
        threads.StageRunnable { stage, handle -> runnable.run(stage as DAGStage<String?, Void?>?, handle) }
    }

/** Runs the stage on the calling thread, then hands it to stageRunnable. */
fun StageScheduler.scheduleStageSync(stageName: String, stageRunnable: StageRunnable<String?, Void?>?) {
    stageExecuteInMain(stageName, adapt(stageRunnable))
}

/** Runs the stage on the scheduler's pool after the delay, then hands it to stageRunnable. */
fun StageScheduler.scheduleStageAsync(
    stageName: String,
    stageRunnable: StageRunnable<String?, Void?>?,
    delay: Long = 0L,
    unit: TimeUnit = TimeUnit.MILLISECONDS
) {
    stageExecuteInAsync(stageName, adapt(stageRunnable), delay, unit, SchedulePolicy.IMMEDIATE_NON_TERMINATING)
}

fun StageScheduler.executeStageInMain(stageName: String, stageRunnable: threads.StageRunnable<String, Void>?) {
    stageExecuteInMain(stageName, stageRunnable)
}

fun StageScheduler.executeStage(stageName: String, stageRunnable: StageRunnable<String?, Void?>?) =
    scheduleStageSync(stageName, stageRunnable)

fun StageScheduler.scheduleStage(stageName: String, stageRunnable: StageRunnable<String?, Void?>?) =
    scheduleStageAsync(stageName, stageRunnable)
