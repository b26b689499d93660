package com.r2.diablo.arch.component.calendar

/**
 * Result codes of the calendar jobs, as the listeners and the web bridge report them. Each code
 * has the names that the calendar files use for it.
 */
object CalendarResultCodes {
    const val SUCCESS = 0
    const val SUBSCRIBED = 1
    const val FAILURE = -1
    const val ERROR_PERMISSION_DENIED = -2
    const val PARAMETER_ERROR = -3
    const val ERROR_NOT_FOUND = -4
    const val ERROR_LOAD_FAILED = -5
    const val ERROR_UNSUPPORTED_FORMAT = -6

    const val ERROR_EVENT_NOT_FOUND = ERROR_NOT_FOUND
    const val CALENDAR_SUCCESS = SUCCESS
    const val CALENDAR_LOAD_SUCCESS = SUCCESS
    const val CALENDAR_PARAMETER_ERROR = PARAMETER_ERROR
    const val CALENDAR_LOAD_FAILED = ERROR_LOAD_FAILED
    const val CALENDAR_LOAD_FAILED_NO_ACCOUNT = ERROR_NOT_FOUND
    const val CALENDAR_LOAD_FAILED_NO_PERMISSION = ERROR_PERMISSION_DENIED
    const val CALENDAR_LOAD_FAILED_PARAM_ERROR = PARAMETER_ERROR

    fun success() = SUCCESS
    fun failure() = FAILURE
    fun addFailed() = FAILURE
    fun permissionDenied() = ERROR_PERMISSION_DENIED
    fun invalidParams() = PARAMETER_ERROR
    fun notFound() = ERROR_NOT_FOUND
    fun queryError() = ERROR_LOAD_FAILED

    fun getSuccessCode() = SUCCESS
    fun getFailureCode() = FAILURE
    fun getNoPermissionCode() = ERROR_PERMISSION_DENIED
    fun getSubscribedCode() = SUBSCRIBED

    /** The code of a call with missing or unreadable parameters. */
    object ErrorCode {
        fun getCode() = PARAMETER_ERROR
    }
}
