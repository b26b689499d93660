package app.launch.tasks

import com.norrirel.superlaunch.core.SharePlatform
import com.norrirel.superlaunch.core.task.ExecutionGraph
import com.norrirel.superlaunch.core.task.TaskFactory

/**
 * What a launch scheduler runs its stages with: the graph that records which tasks have run, the
 * factory that gives a task for each name, and the stage plan that names each stage's tasks.
 * The schedulers read the three under two sets of names.
 */
class Configuration2 private constructor(
    val stageProvider: ExecutionGraph<*, *>?,
    val taskProvider: TaskFactory<*, *>?,
    val listener: SharePlatform<*>?
) {
    val stageContext: ExecutionGraph<*, *>? get() = stageProvider
    val stageOptions: TaskFactory<*, *>? get() = taskProvider
    val stageTasks: SharePlatform<*>? get() = listener

    class Builder(
        private val graph: ExecutionGraph<*, *>?,
        private val taskFactory: TaskFactory<*, *>?,
        private val stagePlan: SharePlatform<*>?
    ) {
        fun build(): Configuration2 = Configuration2(graph, taskFactory, stagePlan)
    }
}
