package com.norrirel.superlaunch.core.task

/**
 * Remembers, across the stages of one scheduler, which tasks have run, so a task that two stages
 * add runs once.
 */
open class ExecutionGraph<K, V> {
    private val executed = HashSet<Any?>()

    @Synchronized
    fun isExecuted(name: Any?): Boolean = executed.contains(name)

    /** Returns false when the task was already marked. */
    @Synchronized
    fun markExecuted(name: Any?): Boolean = executed.add(name)
}

typealias TaskGraph<K, V> = ExecutionGraph<K, V>
