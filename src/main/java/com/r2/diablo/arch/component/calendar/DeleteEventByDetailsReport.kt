/*
 * Maps a delete row count to a result code sent to the fragment's delete listener, plus a log
 * line.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

internal class DeleteEventByDetailsReport(
  private val rowsDeleted: Int,
  private val fragment: CalendarFragment,
  private val title: String,
  private val description: String,
  private val location: String
) {
  fun report() {
    // 处理删除结果
    if (rowsDeleted > 0) {
      fragment.deleteReminderEventListener(CalendarResultCodes.SUCCESS, "")
      AppLog.info("CalendarFragment deleteEventByDetails: 成功删除 $rowsDeleted 条日程 (title=$title, description=$description, location=$location)")
    } else {
      AppLog.error("CalendarFragment deleteEventByDetails: rowsDeleted = $rowsDeleted, 删除日程失败 (未找到匹配日程)")
      fragment.deleteReminderEventListener(CalendarResultCodes.ERROR_EVENT_NOT_FOUND, "删除日程失败 (未找到匹配日程)")
    }
  }
}
