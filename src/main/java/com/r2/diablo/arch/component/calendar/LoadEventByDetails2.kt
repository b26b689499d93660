/*
 * Reports a no-account load failure to one of the fragment's listeners, picked by isSubCheck.
 */
package com.r2.diablo.arch.component.calendar

class LoadEventByDetails2(
    private val isSubCheck: Boolean,
    private val fragment: CalendarFragment
) {
    operator fun invoke() {
        // The sub-reminder listener gets false; the load listener gets a null event.
        if (isSubCheck) {
            fragment.isSubReminderEventListener.invoke(false, CalendarResultCodes.CALENDAR_LOAD_FAILED_NO_ACCOUNT,
                "未找到指定日历账户，无法加载日程")
        } else {
            fragment.loadEventListener.invoke(null, CalendarResultCodes.CALENDAR_LOAD_FAILED_NO_ACCOUNT,
                "未找到指定日历账户，无法加载日程")
        }
    }
}
