package app.util

/** Durations between two uptime readings, in milliseconds. */
object DurationCalculator {
    fun durationBetween(start: Long, end: Long): Long = end - start

    /** The same duration, under the name the main-process scheduler uses. */
    fun elapsed(start: Long, end: Long): Long = durationBetween(start, end)
}
