/*
 * Runs at most one JsTask at a time through a process-wide singleton and passes its lifecycle
 * events to a per-call callback and to weakly held listeners. Starting a task first asks any
 * running task to cancel, then installs the new one as current. Each event is delivered only while
 * its task is still current, so events from a superseded task are dropped. On finish, failure or
 * cancel, the current task is cleared and the state is set under the manager's lock, and callbacks
 * run after that lock is released.
 */
package com.gallafen.mall.zuhao.task

import android.os.Bundle
import java.util.Collections
import java.util.WeakHashMap
import mi.AppLog

/**
 * 任务管理器，管理任务的执行与调度
 */
class TaskManager private constructor() {

    /**
     * 任务状态回调接口
     */
    interface TaskCallback {
        fun onError(url: String, bundle: Bundle?, error: Throwable)
        fun onFinish(url: String, bundle: Bundle?)
        fun onStart(url: String, bundle: Bundle?)
        fun onCancel(url: String, bundle: Bundle?)
    }

    /**
     * Identity of this task decides whether events are delivered; a later startTask replaces it,
     * and then releaseTask returns false for the older task.
     */
    @Volatile
    private var currentTask: JsTask? = null

    /** 任务状态: 0=空闲, 1=运行中, 2=完成, 3=错误, 4=取消 */
    @Volatile
    private var state = STATE_IDLE

    @Volatile
    private var currentUrl: String? = null

    /** 多监听者集合 */
    private val listeners = Collections.synchronizedMap(WeakHashMap<TaskCallback, Boolean>())

    /**
     * 启动任务
     *
     * @param url      任务 URL
     * @param bundle   任务参数
     * @param callback 任务状态回调
     */
    @Synchronized
    private fun startTask(url: String, bundle: Bundle?, callback: TaskCallback?): Boolean {
        // Only a running task is cancelled. Its cancel events are delivered only if they arrive
        // before currentTask is reassigned below.
        cancelCurrentTask()
        AppLog.d("zuhao TaskManager startTask url=$url")

        val task = JsTask(url)
        if (bundle != null) task.setBundle(bundle)
        task.setOnTaskListener(object : com.gallafen.mall.zuhao.task.TaskListener {
            override fun onTaskStarted(t: ITask) {
                AppLog.d("zuhao TaskManager onTaskStart url=$url")
                // Start events are checked but do not release the task, so only a superseded
                // task's start is ignored.
                if (!isCurrentTask(task)) {
                    AppLog.d("zuhao TaskManager onTaskStart ignored, task has been superseded url=$url")
                    return
                }
                callback?.onStart(url, task.mBundle)
                dispatchExternal { it.onStart(url, task.mBundle) }
            }

            override fun onTaskDone(t: ITask) {
                AppLog.d("zuhao TaskManager onTaskFinish url=$url")
                // Release and state write share one lock so a concurrent startTask cannot slip
                // between them; a superseded task neither changes state nor notifies.
                if (synchronized(this@TaskManager) { releaseTask(task).also { if (it) state = STATE_FINISHED } }) {
                    callback?.onFinish(url, task.mBundle)
                    dispatchExternal { it.onFinish(url, task.mBundle) }
                }
            }

            override fun onTaskFailed(t: ITask, error: Throwable) {
                AppLog.e("zuhao TaskManager onTaskFail url=$url, error=${error.message}")
                if (synchronized(this@TaskManager) { releaseTask(task).also { if (it) state = STATE_FAILED } }) {
                    callback?.onError(url, task.mBundle, error)
                    dispatchExternal { it.onError(url, task.mBundle, error) }
                }
            }

            override fun onTaskCancelled(t: ITask) {
                AppLog.d("zuhao TaskManager onTaskCancel url=$url")
                if (synchronized(this@TaskManager) { releaseTask(task).also { if (it) state = STATE_CANCELLED } }) {
                    callback?.onCancel(url, task.mBundle)
                    dispatchExternal { it.onCancel(url, task.mBundle) }
                }
            }
        })

        // The task is installed before start() so that a start event fired from inside start()
        // passes the isCurrentTask check.
        currentTask = task
        state = STATE_RUNNING
        currentUrl = url
        task.start()
        return true
    }

    /**
     * 通知所有监听者，单个监听者抛出的异常只记录日志
     */
    private inline fun dispatchExternal(block: (TaskCallback) -> Unit) {
        // The keys are copied under the map's lock because iterating a synchronized map's view
        // needs manual locking; listeners then run on the copy without holding it.
        synchronized(listeners) {
            listeners.keys.toList()
        }.forEach { listener ->
            try {
                // One listener's exception is logged and does not stop the rest from being
                // notified.
                block(listener)
            } catch (e: Throwable) {
                AppLog.e("zuhao TaskManager dispatchExternal error", e)
            }
        }
    }

    @Synchronized
    private fun isCurrentTask(task: JsTask): Boolean {
        return currentTask === task
    }

    @Synchronized
    private fun cancelCurrentTask() {
        // A current task that is not running is left in place, and the method only logs.
        currentTask?.let { task ->
            if (task.isRunning()) {
                AppLog.d("zuhao TaskManager cancelCurrentTask url=$currentUrl")
                task.cancel()
                return
            }
        }
        AppLog.d("zuhao TaskManager cancelCurrentTask: no running task")
    }

    @Synchronized
    private fun releaseTask(task: JsTask): Boolean {
        // Compares by reference, so a different JsTask with the same URL does not match.
        return if (isCurrentTask(task)) {
            currentTask = null
            currentUrl = null
            true
        } else {
            false
        }
    }

    private fun hasRunningTask(): Boolean {
        return currentTask?.isRunning() == true
    }

    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_RUNNING = 1
        private const val STATE_FINISHED = 2
        private const val STATE_FAILED = 3
        private const val STATE_CANCELLED = 4

        private val instance: TaskManager = TaskManager()

        private fun getInstance(): TaskManager = instance

        fun startTask(url: String, bundle: Bundle? = null, callback: TaskCallback? = null): Boolean {
            return getInstance().startTask(url, bundle, callback)
        }

        fun cancelCurrentTask() {
            getInstance().cancelCurrentTask()
        }

        /**
         * After a task ends the terminal state stays until resetState or the next startTask, even
         * though currentTask is already null.
         */
        fun getState(): Int = getInstance().state

        fun isRunning(): Boolean = getInstance().hasRunningTask()

        @JvmStatic
        fun resetState() {
            // Only the state number is reset; the current task is neither cancelled nor cleared.
            getInstance().state = STATE_IDLE
        }
    }
}
