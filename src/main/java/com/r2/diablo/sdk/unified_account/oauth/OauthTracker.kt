package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.passport_stat.local.PassportStatLogger

/**
 * One third-party (oauth) stat event: the action, the page it came from, the platform, the outcome
 * and, on failure, the code and message.
 */
fun logEvent(
    action: String,
    spmb: String?,
    platform: String?,
    success: Boolean,
    code: String? = null,
    msg: String? = null
) {
    PassportStatLogger.buildLog(action, code, msg, success, platform)
        .addParam("spmb", spmb)
        .commitAsync()
}

/** The oauth stat events as the bridge handler sends them. */
object OauthTracker {
    @JvmStatic
    @JvmOverloads
    fun track(
        action: String,
        spmb: String?,
        platform: String?,
        success: Boolean,
        code: String? = null,
        msg: String? = null
    ) = logEvent(action, spmb, platform, success, code, msg)
}
