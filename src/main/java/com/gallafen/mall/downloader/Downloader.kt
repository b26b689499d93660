/*
 * Runs file downloads as coroutine tasks through a process-wide singleton built on OkHttp.
 * download validates the request, assigns a positive id, stores the task in a concurrent map and
 * launches it on an IO scope. The callback given to each task removes its map entry, and cancel
 * looks ids up in that map. The supervisor job keeps one failing download from cancelling the
 * others.
 */
package com.gallafen.mall.downloader

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mi.Logger3
import okhttp3.Call
import okhttp3.OkHttpClient
import download.DownloadListener
import download.DownloadRequest

class Downloader private constructor(
    private val callFactory: Call.Factory,
    private val scope: CoroutineScope
) {

    companion object {
        @Volatile
        private var instance: Downloader? = null

        @JvmStatic
        fun init(context: Context) {
            getInstance()
        }

        @JvmStatic
        fun getInstance(): Downloader =
            instance ?: synchronized(this) {
                instance ?: Downloader(
                    OkHttpClient(),
                    CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("jym-downloader"))
                ).also { instance = it }
            }
    }

    private val taskIdCounter = AtomicInteger(0)
    private val tasks = ConcurrentHashMap<Int, OkHttpDownloadTask>()

    // Task ids stay positive; on overflow the counter is reset to 0
    private fun nextTaskId(): Int {
        while (true) {
            val value = taskIdCounter.incrementAndGet()
            if (value > 0) {
                return value
            }
            // Past Int.MAX_VALUE the increment wraps negative. The CAS resets to 0 only if no
            // other thread moved the counter, and the loop retries, so the next id is 1.
            taskIdCounter.compareAndSet(value, 0)
        }
    }

    private fun runSafely(action: () -> Unit) {
        try {
            action()
        } catch (t: Throwable) {
            Logger3.logThrowable(t)
        }
    }

    fun download(request: DownloadRequest, listener: DownloadListener): Int {
        // An invalid request still gets onFinish(false), synchronously on the caller's thread. It
        // returns -100, which cannot clash with real ids.
        if (!request.isValid()) {
            runSafely {
                listener.onFinish(false)
            }
            return -100
        }
        val taskId = nextTaskId()
        val task = OkHttpDownloadTask(taskId, request, listener, callFactory) {
            tasks.remove(taskId)
        }
        // The task is stored before it launches, so cancel finds it as soon as the id is returned.
        tasks[taskId] = task
        scope.launch {
            task.execute()
        }
        return taskId
    }

    fun cancel(taskId: Int) {
        // Unknown or already removed ids are ignored because the lookup yields null.
        tasks[taskId]?.cancel()
    }
}
