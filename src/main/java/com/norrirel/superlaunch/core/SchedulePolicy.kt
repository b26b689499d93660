package com.norrirel.superlaunch.core

/**
 * How a stage is run: IMMEDIATE_NON_TERMINATING starts it at once and leaves the pool running
 * for later stages.
 */
enum class SchedulePolicy {
    IMMEDIATE_NON_TERMINATING
}
