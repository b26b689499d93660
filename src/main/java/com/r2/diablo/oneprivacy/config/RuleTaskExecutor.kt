/*
 * Runs rule tasks by handing them to ThreadUtils, either at once or after a delay.
 */
package com.r2.diablo.oneprivacy.config

import executor.ThreadUtils
import java.util.concurrent.ScheduledFuture

/**
 * desc   : 执行器
 */
class RuleTaskExecutor : Executor {
    override fun executeTask(task: Runnable) {
        ThreadUtils.execute(task)
    }

    override fun scheduleTask(delay: Long, task: Runnable): ScheduledFuture<*> {
        // Returns ThreadUtils' future, so callers can cancel the delayed task.
        return ThreadUtils.schedule(delay, task)
    }
}
