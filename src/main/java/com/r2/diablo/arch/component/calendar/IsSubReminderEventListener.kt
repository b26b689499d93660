/*
 * Default callback that does nothing; it receives a subscription flag, a result code and a
 * message.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 是否订阅日程监听器
 */
internal object IsSubReminderEventListener : Function3<Boolean, Int, String, Unit> {
    override fun invoke(isSub: Boolean, code: Int, msg: String) {
        // 默认空实现
    }
}
