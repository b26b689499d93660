package com.r2.diablo.sdk.passport.account.rnrp.log

import android.util.Log

/**
 * Log of the real-name / real-person pages. setLogLevel takes an android.util.Log priority
 * threshold (the SDK sets 1 in debug mode, 16 otherwise, so only debug builds write).
 */
object RnrpLogger {
    @Volatile
    private var level = Log.VERBOSE

    @JvmStatic
    fun setLogLevel(logLevel: Int) {
        level = logLevel
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        if (level <= Log.DEBUG) Log.d(tag, msg.orEmpty())
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        if (level <= Log.INFO) Log.i(tag, msg.orEmpty())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        if (level <= Log.ERROR) Log.e(tag, msg.orEmpty())
    }
}
