/*
 * Reports an afterType value the 'after' filter cannot handle: it logs a warning naming the value
 * and sends the listener an unsupported-format code with null.
 */
package com.r2.diablo.arch.component.calendar

import logging.AppLog

// 不支持的afterType
internal class UnsupportedAfterTypeReport(
  private val afterType: ReinderField,
  private val listener: (Int, String, List<ReminderEvent>?) -> Unit
) {
    fun report() {
      AppLog.warn(
        "CalendarFragment 未处理的 afterType: $afterType" +
            "。目前 'after' 过滤仅支持 START_TIME。"
      )
      listener(
        CalendarResultCodes.ERROR_UNSUPPORTED_FORMAT,
        "afterType 参数不受支持",
        null
      )

    }

}
