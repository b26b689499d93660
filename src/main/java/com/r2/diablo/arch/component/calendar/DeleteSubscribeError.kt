/*
 * Sends the delete listener the generic failure code with a fixed message about a problem loading
 * events.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 删除订阅错误
 */
class DeleteSubscribeError(
    private val fragment: CalendarFragment
) {
    suspend operator fun invoke() {
        // 调用失败回调
        fragment.deleteReminderEventListener.invoke(
            CalendarResultCodes.getFailureCode(),
            "订阅失败，加载日程时遇到小问题"
        )
    }
}
