/*
 * Turns a Kotlin function of stage and summary into a StageRunnable, so method references can be
 * passed where a runnable is expected.
 */
package com.norrirel.superlaunch.scheduler

import com.norrirel.superlaunch.core.DAGStage
import com.norrirel.superlaunch.core.task.ExecutionSummary
import executor.StageRunnable

internal class FunctionStageAdapter<K, V>
constructor(private val function: (DAGStage<K, V>?, ExecutionSummary?) -> Unit) : StageRunnable<K, V> {
    override fun run(stage: DAGStage<K, V>?, handle: ExecutionSummary?) {
        function.invoke(stage, handle)
    }
}
