/*
 * Logs the logout start, sends the logout request, then clears the stored passport info and login
 * ticket without checking the response. It finishes on the main thread and logs a result that is
 * true only when the call succeeded and the data equals true.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.AppLog

internal suspend fun MainLoginService.logoutFlow(
    isActive: Boolean,
    callback: ((Any?) -> Unit)?,
    msg: String
) {
    PassportStatLogger
        .buildLog("logout_begin", null, null, true)
        .commitAsync()
    val resp = loginRepository.logout(isActive)
    PassportEntry.cleanPassportInfo()
    localRepository.clearLoginTicket()
    // Local state is cleared before this point, so the main-thread step runs after the user is
    // already logged out locally.
    withContext(Dispatchers.Main) {
        logoutOnMainThread(isActive, callback, msg)
    }
    AppLog.log("MainLoginService logout: result = ${resp.result?.isSuccess() == true && resp.result?.data == true}")
}
