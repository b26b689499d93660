package com.r2.diablo.arch.component.calendar

/**
 * Constant names are stored in JSON and parcels, so renaming breaks valueOf.
 */
enum class RRuleEndCondition {
    NEVER,   // 永不结束
    COUNT,   // 重复指定次数
    UNTIL    // 重复到指定日期
}
