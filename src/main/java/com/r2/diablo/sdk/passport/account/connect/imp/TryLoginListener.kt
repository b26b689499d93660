/*
 * Wraps a SimpleLoginCallback so each login outcome (cancel, failure, success) first runs the base
 * handling and then records the matching try-login stat for the connect info.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

/**
 * socialLogin and consumer are only passed through to SimpleLoginCallback; connectInfo tags each
 * stat event.
 */
internal class TryLoginListener(val connectInfo: PassportConnectInfo, val callback: SimpleLoginCallback?, socialLogin: Boolean, consumer:ILoginListener?):SimpleLoginCallback(socialLogin, consumer) {
    override fun onLoginCancel(connectError: PassportConnectError) {
        super.onLoginCancel(connectError)
        PassportConnect.stat().onTryLoginCancel(connectInfo, connectError)
    }

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportConnect.stat().onTryLoginFailure(connectInfo, connectError)
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        PassportConnect.stat().onTryLoginSuccess(connectInfo, loginTicket)
    }
}
