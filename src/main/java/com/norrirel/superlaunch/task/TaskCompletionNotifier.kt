/*
 * Tracks finished launch tasks and tells observers on the main thread. markCompleted records the
 * id and pushes true into any pending LiveData. observe replies at once for finished ids,
 * otherwise it attaches to that LiveData. The object lock guards both maps.
 */
package com.norrirel.superlaunch.task

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import yg.MainThreadExecutor

/**
 * 监听内置任务是否完成
 */
object TaskCompletionNotifier {
    private val liveDataByTask = HashMap<String, MutableLiveData<Boolean>>()
    private val completedTasks = HashMap<String, Boolean>()

    fun observe(taskId: String, lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        val liveData =
            synchronized(this) {
                if (completedTasks[taskId] == true) {
                    MainThreadExecutor.post({ observer.onChanged(true) })
                    null
                } else {
                    liveDataByTask.getOrPut(taskId) { MutableLiveData() }
                }
            }

        // If markCompleted runs after the lock is released, the posted value still arrives, since
        // LiveData replays its latest value.
        liveData?.observe(lifecycleOwner, observer)
    }

    fun markCompleted(taskId: String) {
        val liveData =
            synchronized(this) {
                completedTasks[taskId] = true
                liveDataByTask.remove(taskId)
            }
        if (liveData != null) {
            // Posted because the LiveData value setter must run on the main thread.
            MainThreadExecutor.post({ liveData.value = true })
        }
    }
}
