/*
 * Turns the row count from a delete into a call on the fragment's delete listener, and logs the
 * outcome.
 */
package com.r2.diablo.arch.component.calendar

import logging.Logger2

/**
 * 删除事件结果
 */
class DeleteEventResult(
    private val rowsDeleted: Int,
    private val fragment: CalendarFragment,
    private val title: String,
    private val description: String,
    private val location: String
) {
    suspend operator fun invoke() {
        // Any positive count is a success; zero or a negative count is reported as no matching
        // event.
        if (rowsDeleted > 0) {
            // 成功删除，调用成功回调
            fragment.deleteReminderEventListener.invoke(
                CalendarResultCodes.getSuccessCode(),
                ""
            )
            // The title, description and location are logged only on success.
            Logger2.info("CalendarFragment deleteEventByDetails: 成功删除 $rowsDeleted 条日程 (title=$title, description=$description, location=$location)")
        } else {
            // 未找到匹配的日程，调用失败回调
            Logger2.error("CalendarFragment deleteEventByDetails: rowsDeleted = $rowsDeleted, 删除日程失败 (未找到匹配日程)")
            fragment.deleteReminderEventListener.invoke(
                CalendarResultCodes.getFailureCode(),
                "删除日程失败 (未找到匹配日程)"
            )
        }
    }
}
