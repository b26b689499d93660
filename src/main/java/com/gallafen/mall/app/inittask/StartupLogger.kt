package com.gallafen.mall.app.inittask

import android.os.SystemClock
import android.util.Log

/**
 * One log line per step of a launch task, under the tag "StartupTask": its start, steps, fallbacks,
 * errors and end with the time it took since its start.
 */
object StartupLogger {
    private const val TAG = "StartupTask"

    /** Returns the start time that logEnd takes. */
    fun logStart(task: String, context: String = ""): Long {
        Log.i(TAG, "$task start $context".trimEnd())
        return SystemClock.uptimeMillis()
    }

    fun logStep(task: String, message: String) {
        Log.i(TAG, "$task step $message")
    }

    fun logFallback(task: String, reason: String, context: String = "") {
        Log.w(TAG, "$task fallback $reason $context".trimEnd())
    }

    fun logError(task: String, message: String, throwable: Throwable?) {
        Log.e(TAG, "$task error $message", throwable)
    }

    fun logEnd(task: String, startAt: Long, context: String = "") {
        Log.i(TAG, "$task end cost=${SystemClock.uptimeMillis() - startAt}ms $context".trimEnd())
    }
}
