/*
 * Reports a generic load failure to the sub-reminder or event listener, chosen by isSubCheck.
 */
package com.r2.diablo.arch.component.calendar

class LoadEventByDetails4(
    private val isSubCheck: Boolean,
    private val fragment: CalendarFragment
) {
    operator fun invoke() {
        // Failure shows as false or a null event.
        if (isSubCheck) {
            fragment.isSubReminderEventListener.invoke(false, CalendarResultCodes.CALENDAR_LOAD_FAILED, "加载失败")
        } else {
            fragment.loadEventListener.invoke(null, CalendarResultCodes.CALENDAR_LOAD_FAILED, "加载失败")
        }
    }
}
