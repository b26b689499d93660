package com.norrirel.superlaunch.core.task

/**
 * Result of one stage run: uptime at start and end, tasks in the stage and tasks that ran.
 */
open class ExecutionSummary(
    val startTime: Long,
    val endTime: Long,
    val totalTasks: Int,
    val executedTasks: Int
)

/** The summary that running a stage hands back; a class of its own so that Java can name it. */
class TaskHandle(startTime: Long, endTime: Long, totalTasks: Int, executedTasks: Int) :
    ExecutionSummary(startTime, endTime, totalTasks, executedTasks)

/**
 * Timing of one task in a stage.
 */
class TaskSummary(val startTime: Long, val endTime: Long, val isMainThread: Boolean)
