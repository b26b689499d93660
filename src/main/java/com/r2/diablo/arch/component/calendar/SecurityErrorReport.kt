/*
 * Handles a SecurityException during event loading by logging its message and giving the listener
 * a permission-denied code with a null list.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

internal class SecurityErrorReport(
  private val e: SecurityException,
  private val listener: (Int, String, List<ReminderEvent>?) -> Unit
) {
  fun report() {
    AppLog.error("CalendarFragmenti loadEvents: SecurityException - 缺少日历读取权限? ${e.message}")
    // 通知外部状态为失败，携带空值指示失败
    listener.invoke(CalendarResultCodes.ERROR_PERMISSION_DENIED, "缺少日历读取权限", null)
  }

}
