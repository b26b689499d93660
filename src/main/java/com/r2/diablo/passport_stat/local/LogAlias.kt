package com.r2.diablo.passport_stat.local

/**
 * The passport log channels; the value names the channel's store (database and table) and goes
 * with each item it uploads.
 */
enum class LogAlias(val value: String) {
    BIZ_STAT("biz_stat"),
    TECH_STAT("tech_stat")
}
