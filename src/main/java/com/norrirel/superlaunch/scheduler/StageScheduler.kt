/*
 * Runs named launch stages either on the calling thread or, after a delay, on a shared scheduled
 * pool, each through a runner built at construction from a ThreadConfig the subclass supplies. A
 * null config disables that path, so its method returns null and does nothing. Both paths build a
 * StageTask from the configuration's stage provider, task provider and listener, execute it with
 * the given policy, then pass the task and its handle to the optional StageRunnable.
 */
package com.norrirel.superlaunch.scheduler

import android.util.Pair
import com.norrirel.superlaunch.core.CacheFactory
import com.norrirel.superlaunch.core.SchedulePolicy
import com.norrirel.superlaunch.core.TaskRunner
import com.norrirel.superlaunch.core.ThreadConfig
import com.norrirel.superlaunch.core.task.StageTask
import com.norrirel.superlaunch.core.task.TaskHandle
import app.launch.tasks.Configuration2
import threads.StageRunnable
import threads.ThreadPools
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

abstract class StageScheduler(
    private var configuration: Configuration2
) {
    /**
     * Holds the single pool shared by all async calls; it stays null until the first
     * stageExecuteInAsync that has an async runner, and nothing here clears it.
     */
    private val executor: AtomicReference<ScheduledExecutorService?> = AtomicReference(null)
    private var syncCache: TaskRunner<String, Void>? = null
    private var asyncCache: TaskRunner<String, Void>? = null

    init {
        createSyncThreadConfig()?.let {
            syncCache = CacheFactory.create(it)
        }
        createAsyncThreadConfig()?.let {
            asyncCache = CacheFactory.create(it)
        }
    }

    abstract fun createSyncThreadConfig(): ThreadConfig<String, Void>?

    abstract fun createAsyncThreadConfig(): ThreadConfig<String, Void>?

    fun stageExecuteInAsync(
        stageName: String,
        stageRunnable: StageRunnable<String, Void>?,
        delay: Long = 0L,
        unit: TimeUnit = TimeUnit.MILLISECONDS,
        policy: SchedulePolicy = SchedulePolicy.IMMEDIATE_NON_TERMINATING
    ): Future<Pair<StageTask<String, Void>, TaskHandle>?>? {
        return asyncCache?.let {
            if (executor.get() == null) {
                val pool = ThreadPools.create("launcher-other")
                // Two threads can both see null and each create a pool; only the compareAndSet
                // winner installs its pool, and the loser shuts its own down so no extra threads
                // stay alive.
                if (!executor.compareAndSet(null, pool)) {
                    pool.shutdown()
                }
            }
            // This return leaves the whole method with the scheduled Future; with the default
            // delay of 0 ms the stage starts as soon as a pool thread is free.
            return executor.get()?.schedule(
                Callable {
                    val result = it.run(
                        stageName,
                        configuration.stageProvider,
                        configuration.taskProvider,
                        configuration.listener
                    )
                    val pair = result.execute(policy)
                    stageRunnable?.accept(result, pair?.second)
                    pair
                },
                delay,
                unit
            )
        }
    }

    fun stageExecuteInMain(
        stageName: String,
        stageRunnable: StageRunnable<String, Void>?,
        policy: SchedulePolicy = SchedulePolicy.IMMEDIATE_NON_TERMINATING
    ): Pair<StageTask<String, Void>, TaskHandle>? {
        return syncCache?.let {
            val result = it.run(
                stageName,
                configuration.stageProvider,
                configuration.taskProvider,
                configuration.listener
            )
            val pair = result.execute(policy)
            stageRunnable?.accept(result, pair?.second)
            pair
        }
    }
}
