/*
 * Passes a loaded event, which may be null, to the fragment's load listener with the success code.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 加载日程结果通知器
 */
class LoadEventNotifier(
    private val fragment: CalendarFragment,
    private val result: ReminderEvent?
) {
    suspend operator fun invoke() {
        fragment.loadEventListener.invoke(
            result,
            CalendarResultCodes.getSuccessCode(),
            ""
        )
    }
}
