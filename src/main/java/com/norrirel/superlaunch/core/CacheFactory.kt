/*
 * Each call builds a new TaskRunner on the config's executor.
 */
package com.norrirel.superlaunch.core

object CacheFactory {
    fun <K, V> create(config: ThreadConfig<K, V>): TaskRunner<K, V> = TaskRunner(config.executor)
}
