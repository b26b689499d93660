/*
 * Listens for the result of an auto login that ConnectSessionFailureHandler starts when a session
 * needs renewal. On failure it records a stat with the original session error and passes the auto
 * login's own error to continueNext. On success it marks the owner's session connect info
 * cancelled and calls connectLogin again with that session's connect, info and callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

internal class InnerBySessionLoginListener(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((Throwable) -> Unit)?,
    private val owner: ConnectSessionFailureHandler
) : SimpleLoginCallback() {
    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportConnect.stat().onTryAutoLoginFailure(
            connectInfo,
            PassportConnectError(
                (failureResult.throwable as DataException).errorCode,
                failureResult.throwable.message ?: ""
            )
        )
        continueNext?.invoke(
            DataException(
                connectError.errorCode,
                connectError.errorMessage
            )
        )
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        PassportConnect.stat().onTryAutoLoginSuccess(connectInfo, loginTicket)
        // The cancelled flag goes on the owner's session info, which is a separate reference from
        // the connectInfo used for stats.
        owner.collector.session.connectInfo.isCancelled = true
        owner.collector.session.connect.connectLogin(
            owner.collector.session.connectInfo,
            owner.collector.session.callback!!
        )
    }

}
