/*
 * Default callback for add results that does nothing; it takes a code, a message and an optional
 * event list.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 默认添加提醒事件监听器
 */
internal object AddReminderEventListener : Function3<Int, String, List<ReminderEvent>?, Unit> {
    override fun invoke(code: Int, msg: String, result: List<ReminderEvent>?) {
        // 默认空实现
    }
}
