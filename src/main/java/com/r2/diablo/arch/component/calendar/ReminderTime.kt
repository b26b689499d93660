package com.r2.diablo.arch.component.calendar

/** Drops the milliseconds of a time in ms (the calendar stores whole seconds); null stays null. */
internal fun truncateToSecond(time: Long?): Long? = time?.let { it - it % 1000 }

/**
 * The start of the day of [time] as the calendar stores all-day events: that day's midnight in
 * UTC (the day is taken in the device's time zone).
 */
internal fun toAllDayStart(time: Long): Long {
    val local = java.util.Calendar.getInstance()
    local.timeInMillis = time
    val utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
    utc.clear()
    utc.set(local.get(java.util.Calendar.YEAR), local.get(java.util.Calendar.MONTH), local.get(java.util.Calendar.DAY_OF_MONTH))
    return utc.timeInMillis
}

/**
 * The end of an all-day event ending on the day of [time]: that day's UTC midnight, or, when
 * [exclusive], the next day's (the calendar stores all-day ends exclusively).
 */
internal fun toAllDayEnd(time: Long, exclusive: Boolean): Long =
    toAllDayStart(time) + if (exclusive) 24L * 60 * 60 * 1000 else 0L
