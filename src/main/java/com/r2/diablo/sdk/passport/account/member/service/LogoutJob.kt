/*
 * Logs the account out: it records a logout_begin stat event and calls the repository logout.
 * Whatever that call returns, it then clears passport info and the stored login ticket. On the
 * main thread it passes true to the callback, then notifies a logout, or a kick-off with msg when
 * isActive is false.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

internal class LogoutJob(
    private val service: MainLoginService,
    private val isActive: Boolean,
    private val callback: ((Boolean) -> Unit)?,
    private val msg: String?
) {

    suspend operator fun invoke() {
        PassportStatLogger.buildLog(
            eventId = "logout_begin"
        ).addParam("isGuest", true).commitAsync()

        val result = service.loginRepository.logout(isActive)
        PassportEntry.cleanPassportInfo()
        service.localRepository.clearLoginTicket()
        withContext(Dispatchers.Main) {
            callback?.invoke(true)
            if (isActive) {
                MemberNotifyService.getInstance().onLogout()
            } else {
                MemberNotifyService.getInstance().onKickOff(msg ?: "")
            }
        }
        // Success requires both a success flag and data equal to true, and a null result counts as
        // false; the value is only logged.
        val isSuccess =
            result.getResult()?.isSuccess == true && result.getResult()?.data == true
        Logger2.info("MainLoginService logout: result = $isSuccess")
    }
}
