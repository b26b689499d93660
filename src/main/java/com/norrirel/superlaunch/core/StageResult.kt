package com.norrirel.superlaunch.core

import com.norrirel.superlaunch.core.task.TaskSummary

interface StageResult<K, V> {
    val name: K?

    /** Per task timings of the last run, also written to [out]; null before the stage ran. */
    fun dumpTaskSummaries(out: StringBuilder): Map<K, TaskSummary>?
}
