package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

// Coroutine body started by needAutoLogin: logs in again with the stored ticket.
internal suspend fun needAutoLogin1(service: MainLoginService, loginTicket: LoginRespDTO): Any? {
    service.autoLogin(loginTicket)
    // Whatever autoLogin returns is discarded; this body always completes with Unit.
    return Unit
}
