/*
 * Routes an add-event request: it either reports an existing subscription to the fragment's add
 * listener or hands the event on for insertion.
 */
package com.r2.diablo.arch.component.calendar

/**
 * 添加事件操作
 */
class AddEventAction(
    private val isSub: Boolean,
    private val fragment: CalendarFragment,
    private val event: ReminderEvent
) {
    suspend operator fun invoke() {
        // The subscribed branch passes a null event list and never touches the calendar.
        if (isSub) {
            // 已订阅，直接通知结果
            fragment.innerAddReminderEventListener.invoke(
                CalendarResultCodes.getSubscribedCode(),
                "您已成功订阅该日程啦！",
                null
            )
        } else {
            // 未订阅，添加到日程
            fragment.sliceAddEventToCalendar(event)
        }
    }
}
