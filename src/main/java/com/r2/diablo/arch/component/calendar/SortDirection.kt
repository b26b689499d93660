/*
 * Ascending or descending order passed to StorageAdapter when loading reminder events.
 */
package com.r2.diablo.arch.component.calendar

enum class SortDirection {
    ASC,
    DESC
}
