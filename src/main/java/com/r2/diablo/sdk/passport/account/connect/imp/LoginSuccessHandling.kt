/*
 * Completes a verification-code login: it stores the session cookie, then on the main thread
 * reports success, unless an attached and authorized connect finds no logged-in member, in which
 * case it restarts the connect.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ConnectByVCodeLoginCallback.handleLoginSuccess(loginTicket: LoginRespDTO) {
    // Set passport cookie
    loginTicket.sessionInfo?.let { PassportCookieUtil.setPassportCookie(it) }
    withContext(Dispatchers.Main) {
        if (connectInfo.isAttached && connectInfo.isAuthorized) {
            val member = PassportConnect.memberComponent
            if (member == null || !member.isLogin) {
                // not logged in: retry the connect without the verification code
                connectInfo.isAuthorized = false
                connect.connectByVCode(connectInfo, callback)
                // Skips onConnectSuccess and leaves the callback to the retried connectByVCode
                // call.
                return@withContext
            }
        }
        callback?.onConnectSuccess(connectInfo, loginTicket)
    }
}
