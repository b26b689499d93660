package com.gallafen.base.common

/**
 * Cold start time of the process and whether the launch screen has run.
 */
object StartupTracker {
    @Volatile
    private var startTime = 0L

    @Volatile
    private var ready = false

    /** Uptime in ms at which the application started, as given by [recordStart]. */
    @JvmStatic
    fun getStartTime(): Long = startTime

    @JvmStatic
    fun recordStart(uptimeMillis: Long) {
        startTime = uptimeMillis
    }

    @JvmStatic
    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /** True once the launch screen has started in this process. */
    @JvmStatic
    fun isLaunched(): Boolean = ready
}
