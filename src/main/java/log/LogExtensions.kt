package log

import logging.Logger

/**
 * Logs this Throwable and its stack trace at error level.
 */
fun Throwable.logE3() = Logger.e(this)
