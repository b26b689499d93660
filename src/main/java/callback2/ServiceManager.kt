/*
 * Runs create and release requests for one user's IM SDK instance through a queue, so that each
 * request starts only after the previous one finishes. Each task calls onLogin or onLogout on
 * every plugin. It waits until all plugins have answered, counting errors as answers. It then
 * notifies the lifecycle module, calls back and starts the next queued task. A shared started flag
 * decides whether create and release do plugin work, and getImSdk returns the instance only while
 * the flag is set.
 */
package callback2

import app2.ImSdkModule
import com.gallafen.gcmall.imsdk.common.module.LifecycleManager
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ServiceManager(val uid: String, val sdkPluginList: List<ImSdkModule>) {
    /**
     * Set by a create that does plugin work and cleared whenever a release task finishes; getImSdk
     * hides the instance while it is false.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)
    // Tasks run one after another; the head of the queue is the task currently running.
    private val taskQueue: Queue<Runnable> = ConcurrentLinkedQueue()
    /**
     * Created once per manager; release calls clear on it, and later creates reuse the same
     * object.
     */
    private val imSdk = com.gallafen.gcmall.imsdk.export.ServiceManager()

    fun createServiceManager2(outerCallback: Callback2<com.gallafen.gcmall.imsdk.export.ServiceManager>?) {
        AppLog.Logger3.log("ServiceManagerHelper createServiceManager() called with: outerCallback = [$outerCallback]")
        // Enqueue and check under the lock: if older tasks are queued, this one waits for their
        // drainQueue to run it; otherwise it is the head and runs right away, outside the lock.
        synchronized(taskQueue) {
            taskQueue.offer(CreateTask(outerCallback))
            if (taskQueue.size > 1) {
                return
            }
            taskQueue.peek()
        }?.run()
    }

    /**
     * Returns null until a create sets started, and again after a release finishes.
     */
    fun getImSdk(): com.gallafen.gcmall.imsdk.export.ServiceManager? {
        return if (started.get()) {
            imSdk
        } else null
    }

    fun releaseServiceManager(callback: Callback2<Boolean>) {
        synchronized(taskQueue) {
            taskQueue.offer(ReleaseTask(callback))
            if (taskQueue.size > 1) {
                return
            }
            taskQueue.peek()
        }?.run()
    }

    /**
     * Succeeds at once when nothing is started or there are no plugins; otherwise it asks every
     * plugin to log out and finishes when the last one replies.
     */
    inner class ReleaseTask(val callback: Callback2<Boolean>?) : Runnable {
        override fun run() {
            if (!started.get()) {
                callback?.onSuccess(true)
                drainQueue()
                return
            }

            if (sdkPluginList.isEmpty()) {
                callback?.onSuccess(true)
                drainQueue()
                return
            }

            // Counts the plugins still to reply; with 3 plugins, the third reply brings it to 0
            // and triggers destroy, clear and the callback exactly once.
            val count = sdkPluginList.size
            val integer = AtomicInteger(count)

            for (i in sdkPluginList.indices) {
                val plugin = sdkPluginList[i]
                plugin.onLogout(uid, imSdk, object : Callback2<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        AppLog.Logger3.log("ServiceManagerHelper ReleaseTask onSuccess() called, count = ${integer.get()}")
                        if (integer.decrementAndGet() == 0) {
                            imSdk.getModule(LifecycleManager::class.java)?.notifyDestroy()
                            imSdk.clear()
                            callback?.onSuccess(true)
                            drainQueue()
                        }
                    }

                    override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                        AppLog.Logger3.log("ServiceManagerHelper onError() called with: code = [$code], errorMsg = [$msg]")
                        // A failed logout counts as a reply, so the countdown still reaches zero
                        // and the queue keeps moving.
                        onSuccess(true)
                    }
                })
            }
        }

        /**
         * Clears started, removes this finished task from the head, then runs the next queued
         * task, if any, while holding the lock.
         */
        private fun drainQueue() {
            started.compareAndSet(true, false)
            synchronized(taskQueue) {
                taskQueue.poll()
                if (!taskQueue.isEmpty()) {
                    val runnable = taskQueue.peek()
                    runnable?.run()
                }
            }
        }
    }

    inner class CreateTask(val callback: Callback2<com.gallafen.gcmall.imsdk.export.ServiceManager>?) : Runnable {
        override fun run() {
            // Only a create that finds started false flips it and logs plugins in; a later create
            // just returns the instance. The flag is set before plugins answer, so getImSdk
            // already returns the instance during login.
            if (!started.compareAndSet(false, true)) {
                callback?.onSuccess(imSdk)
                drainQueue()
                return
            }

            if (sdkPluginList.isEmpty()) {
                callback?.onSuccess(imSdk)
                drainQueue()
                return
            }

            val count = sdkPluginList.size
            // Same countdown as release: notifyCreate and the callback fire only when the last
            // plugin answers.
            val integer = AtomicInteger(count)

            for (i in sdkPluginList.indices) {
                val plugin = sdkPluginList[i]
                plugin.onLogin(uid, imSdk, object : Callback2<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        AppLog.Logger3.log("ServiceManagerHelper CreateTask onSuccess() called, count = ${integer.get()}")
                        if (integer.decrementAndGet() == 0) {
                            imSdk.getModule(LifecycleManager::class.java)?.notifyCreate()
                            callback?.onSuccess(imSdk)
                            drainQueue()
                        }
                    }

                    override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                        AppLog.Logger3.log("ServiceManagerHelper onError() called with: code = [$code], errorMsg = [$msg]")
                        // A failed login counts as a reply, so the countdown still completes.
                        onSuccess(true)
                    }
                })
            }
        }

        /**
         * Unlike the release version, this leaves started untouched; it pops this task and runs
         * the next one under the lock.
         */
        private fun drainQueue() {
            synchronized(taskQueue) {
                taskQueue.poll()
                if (!taskQueue.isEmpty()) {
                    val runnable = taskQueue.peek()
                    runnable?.run()
                }
            }
        }
    }

    companion object
}
