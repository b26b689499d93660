package com.r2.diablo.arch.component.calendar

/**
 * 默认删除提醒事件监听器
 */
internal object DeleteReminderEventListener : Function2<Int, String, Unit> {
    /**
     * 默认实现为空
     */
    override fun invoke(code: Int, msg: String) {
        // 默认空实现
    }
}
