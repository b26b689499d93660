/*
 * Computes whole-day and whole-year gaps between two millisecond timestamps.
 */
package com.gallafen.mall.utils

import java.util.Calendar
import java.util.concurrent.TimeUnit

object DateUtils {
    /**
     * 入参是毫秒时间戳
     */
    fun daysBetween(time1: Long?, time2: Long?): Long {
        if (time1 == null || time2 == null) {
            return 0
        }
        // The absolute value makes argument order irrelevant, and the conversion truncates, so 36
        // hours gives 1.
        val diff: Long = Math.abs(time1 - time2)
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
    }

    fun yearsBetween(time1: Long, time2: Long): Int {
        val n1: Calendar = Calendar.getInstance()
        n1.setTimeInMillis(time1)

        val n2: Calendar = Calendar.getInstance()
        n2.setTimeInMillis(time2)

        var yearDiff: Int = n2.get(Calendar.YEAR) - n1.get(Calendar.YEAR)

        // Drops a year if the later date's anniversary has not come yet: Mar 10 2020 to Mar 9 2023
        // gives 3-1=2.
        if (n1.get(Calendar.MONTH) > n2.get(Calendar.MONTH) || (n1.get(Calendar.MONTH) == n2.get(Calendar.MONTH) && n1.get(
                Calendar.DAY_OF_MONTH
            ) > n2.get(Calendar.DAY_OF_MONTH))
        ) {
            yearDiff--
        }
        return yearDiff
    }
}
