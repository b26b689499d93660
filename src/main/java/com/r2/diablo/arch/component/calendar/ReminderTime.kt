package com.r2.diablo.arch.component.calendar

/** Drops the milliseconds of a time in ms (the calendar stores whole seconds); null stays null. */
internal fun truncateToSecond(time: Long?): Long? = time?.let { it - it % 1000 }
