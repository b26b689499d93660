/*
 * Reports a missing calendar write permission to the fragment's delete listener with the
 * no-permission result code.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 删除权限错误
 */
class DeletePermissionError(
    private val fragment: CalendarFragment
) {
    suspend operator fun invoke() {
        // 缺少日历写入权限，调用失败回调
        fragment.deleteReminderEventListener.invoke(
            CalendarResultCodes.getNoPermissionCode(),
            "缺少日历写入权限"
        )
    }
}
