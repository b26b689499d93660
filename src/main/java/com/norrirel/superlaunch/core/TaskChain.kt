package com.norrirel.superlaunch.core

/**
 * What a stage's configuration uses to add tasks by name and order them.
 */
interface TaskChain<in K> {
    fun add(name: K)

    /** Adds both tasks; [after] starts only once [before] has finished. */
    fun addAfter(before: K, after: K)

    /** Adds both tasks; [to] starts only once [from] has finished. */
    fun addDependency(from: K, to: K)

    /** Adds a task that starts after every other task of the stage has finished. */
    fun addDeferred(name: K)
}
