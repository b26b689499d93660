/*
 * Reports a successful load: the listener gets SUCCESS with the loaded list unchanged, then the
 * list size is logged.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

internal class LoadSuccessReport(
  private val listener: (Int, String, List<ReminderEvent>?) -> Unit,
  private val loadedEvents: List<ReminderEvent>
) {
  fun report() {
    // 通知外部状态成功，并携带获取到的日程列表数据
    listener.invoke(CalendarResultCodes.SUCCESS, "加载日程成功", loadedEvents)
    AppLog.info("CalendarFragment loadEvents: 成功加载 ${loadedEvents.size} 个事件。")
  }
}
