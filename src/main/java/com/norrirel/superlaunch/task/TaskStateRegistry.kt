/*
 * Lets callers wait for a named launch task to finish. completeTask marks the id done and pushes
 * true, on the main thread, into any LiveData still waiting for it. observeTask either notifies a
 * finished task at once on the main thread or attaches to a per-task LiveData created on demand.
 * Both maps are guarded by the object's lock.
 */
package com.norrirel.superlaunch.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import threading.ThreadUtils

internal object TaskStateRegistry {

    private val liveDataByTask = HashMap<String, MutableLiveData<Boolean>>()
    private val completedTasks = HashMap<String, Boolean>()

    fun observeTask(
        taskId: String,
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Boolean>
    ) {
        var taskLiveData: MutableLiveData<Boolean>? = null
        synchronized(this) {
            if (completedTasks[taskId] == true) {
                ThreadUtils.runOnMainThread {
                    observer.onChanged(true)
                }
            } else {
                taskLiveData = liveDataByTask[taskId]
                if (taskLiveData == null) {
                    taskLiveData = MutableLiveData()
                    liveDataByTask[taskId] = taskLiveData!!
                }
            }
        }
        // observe is called outside the lock; LiveData requires this call on the main thread.
        taskLiveData?.observe(lifecycleOwner, observer)
    }

    fun completeTask(taskId: String) {
        var taskLiveData: MutableLiveData<Boolean>? = null
        synchronized(this) {
            completedTasks[taskId] = true
            // Once removed, the LiveData is gone, so later observers of this id take the
            // completed-flag path instead.
            taskLiveData = liveDataByTask.remove(taskId)
        }
        taskLiveData?.let {
            ThreadUtils.runOnMainThread {
                it.value = true
            }
        }
    }
}
