package appdelegate

import com.norrirel.superlaunch.core.task.TaskFactory

/**
 * What the application hands its process delegate: package and process name, and the registry
 * that gives the launch task for each task name of the stage plan.
 */
class AppDelegateConfig {
    var packageName: String? = null
    var processName: String? = null
    var taskRegistry: TaskFactory<String, Void?>? = null

    /** The same registry, under the name the privacy and channel delegates read. */
    val launchConfig: TaskFactory<String, Void?>?
        get() = taskRegistry
}
