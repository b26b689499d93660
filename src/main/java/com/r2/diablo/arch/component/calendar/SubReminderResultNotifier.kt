/*
 * Sends the subscription flag to the fragment's subscription listener, always paired with the
 * success code and an empty message.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 订阅提醒结果通知器
 */
class SubReminderResultNotifier(
    private val fragment: CalendarFragment,
    private val result: Boolean
) {
    suspend operator fun invoke() {
        fragment.isSubReminderEventListener.invoke(
            result,
            CalendarResultCodes.getSuccessCode(),
            ""
        )
    }
}
