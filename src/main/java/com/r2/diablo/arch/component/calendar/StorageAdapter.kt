/*
 * Suspending contract for loading, saving and deleting ReminderEvent records. Loading takes an
 * after value with its field type, a limit, and an ordering field with its direction.
 */
package com.r2.diablo.arch.component.calendar

interface StorageAdapter {
    suspend fun loadReminderEvents(after: String, afterType: ReinderField, limit: Int, orderBy: ReinderField, sortDirection: SortDirection):List<ReminderEvent>
    suspend fun saveReminderEvent(reminderEvent:List<ReminderEvent>)
    suspend fun deleteReminderEvent(eventId: Long, forceDelete:Boolean):Boolean
}
