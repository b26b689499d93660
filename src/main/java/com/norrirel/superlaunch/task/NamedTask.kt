/*
 * Base task that takes its id from the constructor; execute calls the subclass's run and returns
 * null.
 */
package com.norrirel.superlaunch.task

import com.norrirel.superlaunch.core.task.Task

abstract class NamedTask(tagName: String) : Task<String?, Void?>() {
    init {
        setId(tagName)
    }

    override fun execute(): Void? {
        run()
        return null
    }

    abstract fun run()
}
