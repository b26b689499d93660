/*
 * A do-nothing load-event callback that ignores its event, code and message.
 */
package com.r2.diablo.arch.component.calendar

internal object LoadEventListener1 : Function3<ReminderEvent?, Int, String, Unit> {
    override fun invoke(event: ReminderEvent?, code: Int, message: String) {
        // 默认空实现
    }
}
