/*
 * Delivers the loaded events to the listener, then logs how many were loaded.
 */
package com.r2.diablo.arch.component.calendar

class LoadEvents4(
    private val listener: (status: Int, message: String, data: List<ReminderEvent>?) -> Unit,
    private val loadedEvents: List<ReminderEvent>
) {
    operator fun invoke() {
        // An empty list still reports success.
        listener.invoke(CalendarResultCodes.CALENDAR_LOAD_SUCCESS,
            "加载日程成功", loadedEvents)
        logging.Logger2.debug(
            "CalendarFragment loadEvents: 成功加载 ${loadedEvents.size} 个事件。")
    }
}
