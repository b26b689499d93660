/*
 * Turns a login response into query info and announces a successful login through the member
 * notification singleton.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginWithAuthCodeRespDTO
import com.r2.diablo.sdk.passport.account.core.ktx.toQueryInfo

internal fun saveLoginTicket(loginTicket: LoginRespDTO, isGuideFloatView: Boolean) {

    // Only auth-code login responses carry a login method; every other response type records an
    // empty string.
    val loginMethod = if (loginTicket is LoginWithAuthCodeRespDTO) {
        loginTicket.loginMethod
    } else {
        ""
    }

    MemberNotifyService.getInstance().onLoginSuccess(loginTicket.toQueryInfo(isGuideFloatView).also {
        it.oneclickMethod = loginMethod
    })

}
