package com.r2.diablo.arch.component.calendar

/**
 * Names appear verbatim in FREQ= and in stored JSON or parcels.
 */
enum class RRuleFrequency {
    DAILY,   // 每天
    WEEKLY,  // 每周
    MONTHLY, // 每月
    YEARLY   // 每年
}
