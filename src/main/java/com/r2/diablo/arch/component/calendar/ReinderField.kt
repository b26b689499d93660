/*
 * Reminder fields that StorageAdapter uses to select and order loaded events.
 */
package com.r2.diablo.arch.component.calendar

enum class ReinderField {
    ID,
    TITLE,
    START_TIME,
    END_TIME
}
