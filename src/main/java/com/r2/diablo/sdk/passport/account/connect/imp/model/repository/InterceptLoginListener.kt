/*
 * Reacts to the outcome of an automatic login. On success it logs to stats and runs connectLogin
 * again. On failure it logs failureResult's error and passes the login error to continueNext.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.SimpleLoginCallback
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

/**
 * Handles the result of an automatic login attempt: retries the connect login on success,
 * otherwise reports the failure and passes the login error on.
 */
class InterceptLoginListener(
    private val connectInfo: PassportConnectInfo,
    private val connectLogin: () -> Unit,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((DataException) -> Unit)?
) : SimpleLoginCallback() {

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        // Stats receive failureResult's code and message, not connectError's. The cast requires
        // its throwable to be a DataException.
        PassportConnect.stat().onTryAutoLoginFailure(
            connectInfo, PassportConnectError(
                (failureResult.throwable as DataException).errorCode,
                failureResult.throwable.message ?: ""
            )
        )
        // The login error is rewrapped as a DataException, and nothing is forwarded when
        // continueNext is null.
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
        connectLogin()
    }
}
