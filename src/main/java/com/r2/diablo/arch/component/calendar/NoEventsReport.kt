/*
 * Reports a load that found no events: the listener gets a not-found code with an empty list, not
 * null.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

internal class NoEventsReport(private val listener: (Int, String, List<ReminderEvent>?) -> Unit) {
  fun report() {
    // 通知外部状态为“未找到”，携带空列表
    val emptyList: List<ReminderEvent> = emptyList()
    listener.invoke(CalendarResultCodes.ERROR_NOT_FOUND, "未找到日程", emptyList)
    AppLog.info("CalendarFragment loadEvents: 未返回游标或未找到事件。")
  }

}
