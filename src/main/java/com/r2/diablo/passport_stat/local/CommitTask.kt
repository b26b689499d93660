/*
 * Runnables that hold one log item and its builder, so the builder work runs wherever the task is
 * executed; each run makes one builder call.
 */
package com.r2.diablo.passport_stat.local

/**
 * 在线程池中组装日志并提交到日志队列的任务（commitAsync）
 */
class CommitTask(private val item: PassportLogItem,
                 private val builder: PassportLogBuilder) : Runnable {
    override fun run() {
        builder.commitItem(item)
    }
}

/**
 * 在线程池中组装带提交时间的日志并立即上报的任务（commitAsyncTimed）
 */
class CommitWithTimeTask(private val item: PassportLogItem,
                         private val builder: PassportLogBuilder) : Runnable {
    override fun run() {
        builder.reportItem(item)
    }
}
