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

typealias TaskHandle = ExecutionSummary

/**
 * Timing of one task in a stage.
 */
class TaskSummary(val startTime: Long, val endTime: Long, val isMainThread: Boolean)
