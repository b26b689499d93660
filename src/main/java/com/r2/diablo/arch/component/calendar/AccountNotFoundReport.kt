/*
 * Reports a failed calendar-account lookup by handing the listener a not-found code, a message and
 * an empty event list, then logging the account name and type.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

internal class AccountNotFoundReport(
  private val listener: (Int, String, List<ReminderEvent>?) -> Unit,
  private val accountName: String,
  private val accountType: String
) {
  fun report() {
    // 通知外部未找到账户，携带空列表指示失败
    val emptyList: List<ReminderEvent> = emptyList()
    listener.invoke(CalendarResultCodes.ERROR_NOT_FOUND, "未找到指定日历账户，无法加载日程", emptyList)
    AppLog.info("${CalendarService.TAG} loadEvents: 未找到指定日历账户: accountName=$accountName, accountType=$accountType")
  }
}
