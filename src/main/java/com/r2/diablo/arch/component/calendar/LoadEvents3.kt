/*
 * Rejects an unsupported afterType by warning that only START_TIME is handled, then reporting a
 * parameter error with null data.
 */
package com.r2.diablo.arch.component.calendar

class LoadEvents3(
    private val afterType: ReinderField,
    private val listener: (status: Int, message: String, data: List<ReminderEvent>?) -> Unit
) {
    operator fun invoke() {
        logging.Logger2.warn(
            "CalendarFragment 未处理的 afterType: $afterType。目前 'after' 过滤仅支持 START_TIME。")
        listener.invoke(CalendarResultCodes.CALENDAR_LOAD_FAILED_PARAM_ERROR,
            "afterType 参数不受支持", null)
    }
}
