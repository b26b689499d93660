package com.norrirel.superlaunch.task

/**
 * A launch task registered and added to stages under its name. Once it has run, pages waiting on
 * it (TaskStateRegistry.observeTask, e.g. the web page on "InitWindVane") are told.
 */
abstract class LaunchTask(name: String) : NamedTask(name) {
    override fun execute(): Void? {
        try {
            run()
        } finally {
            getId()?.let(TaskStateRegistry::completeTask)
        }
        return null
    }
}
