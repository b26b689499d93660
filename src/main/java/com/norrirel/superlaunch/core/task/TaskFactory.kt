package com.norrirel.superlaunch.core.task

/**
 * Gives the task registered under a name; null when no task has that name.
 */
interface TaskFactory<K, V> {
    fun createTask(name: K): Task<*, *>?
}
