/*
 * Reports a missing-permission load failure to one fragment listener, picked by isSubCheck, with
 * the same fixed message on both paths.
 */
package com.r2.diablo.arch.component.calendar

class LoadEventByDetails3(
    private val isSubCheck: Boolean,
    private val fragment: CalendarFragment
) {
    operator fun invoke() {
        if (isSubCheck) {
            fragment.isSubReminderEventListener.invoke(false, CalendarResultCodes.CALENDAR_LOAD_FAILED_NO_PERMISSION,
                "缺少日历读取权限")
        } else {
            fragment.loadEventListener.invoke(null, CalendarResultCodes.CALENDAR_LOAD_FAILED_NO_PERMISSION,
                "缺少日历读取权限")
        }
    }
}
