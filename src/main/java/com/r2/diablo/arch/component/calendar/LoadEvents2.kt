/*
 * Reports a no-account outcome, then logs the account name and type that matched no calendar.
 */
package com.r2.diablo.arch.component.calendar

class LoadEvents2(
    private val listener: (status: Int, message: String, data: List<ReminderEvent>?) -> Unit,
    private val accountName: String,
    private val accountType: String
) {
    operator fun invoke() {
        // Data is an empty list here, not null.
        listener.invoke(CalendarResultCodes.CALENDAR_LOAD_FAILED_NO_ACCOUNT,
            "未找到指定日历账户，无法加载日程", emptyList())
        logging.Logger2.debug(
            "${CalendarService.getInstance()} loadEvents: 未找到指定日历账户: accountName=$accountName, accountType=$accountType")
    }
}
