package com.norrirel.superlaunch.core.task

/**
 * One unit of launch work. Its id is the name that stages use to add it; a task that should run
 * immediately runs on the thread that executes the stage instead of the stage's pool.
 */
abstract class Task<K, V> {
    private var taskId: K? = null
    private var runImmediately = false

    fun setId(id: K?) {
        taskId = id
    }

    fun getId(): K? = taskId

    fun shouldRunImmediately(value: Boolean) {
        runImmediately = value
    }

    open fun shouldRunImmediately(): Boolean = runImmediately

    abstract fun execute(): V
}
