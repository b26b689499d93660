/*
 * Each call builds a fresh StageTask on the runner's executor; stages that share one graph run a
 * task they both add only once.
 */
package com.norrirel.superlaunch.core

import com.norrirel.superlaunch.core.task.ExecutionGraph
import com.norrirel.superlaunch.core.task.StageTask
import com.norrirel.superlaunch.core.task.TaskFactory
import java.util.concurrent.Executor

/**
 * Builds stages whose tasks run on one executor.
 */
class TaskRunner<K, V>(private val executor: Executor?) {

    fun run(
        stageName: K,
        stageProvider: ExecutionGraph<*, *>?,
        taskProvider: TaskFactory<*, *>?,
        listener: SharePlatform<*>?
    ): StageTask<K, V> = StageTask(stageName, executor, stageProvider, taskProvider, listener)

    /**
     * Like run but typed as DAGStage; the stage configuration is the second argument here but the
     * fourth in run.
     */
    fun createStage(
        stageName: K?,
        stageTasks: SharePlatform<*>?,
        stageContext: ExecutionGraph<*, *>?,
        stageOptions: TaskFactory<*, *>?
    ): DAGStage<K?, V?> = StageTask<K?, V?>(stageName, executor, stageContext, stageOptions, stageTasks)
}
