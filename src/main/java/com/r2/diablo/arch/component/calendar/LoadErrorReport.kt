/*
 * Logs a failed event load with the exception message and tells the listener, passing null rather
 * than an empty list.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

// 加载日程发生错误后的状态 记录和报导
internal class LoadErrorReport(
  private val e: Exception,
  private val listener: (Int, String, List<ReminderEvent>?) -> Unit
) {

  fun report() {
    AppLog.error("CalendarFragmentloadEvents: 加载日程时发生错误: ${e.message}")
    // 通知外部状态为失败，携带空值指示失败
    listener.invoke(CalendarResultCodes.ERROR_LOAD_FAILED, "加载日程时发生错误", null)
  }

}
