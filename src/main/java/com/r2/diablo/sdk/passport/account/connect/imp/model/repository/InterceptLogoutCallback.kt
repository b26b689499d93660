package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

/**
 * Handles the result of a logout attempt: retries the connect login on success,
 * otherwise reports the failure and passes the original error on.
 */
class InterceptLogoutCallback(
    private val connectInfo: PassportConnectInfo,
    private val connectLogin: () -> Unit,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((Throwable) -> Unit)?

) : (Boolean) -> Unit {

    override fun invoke(logoutSuccess: Boolean) {
        if (logoutSuccess) {
            PassportConnect.stat().onTryLogoutSuccess(connectInfo)
            connectLogin()
        } else {
            // failureResult.throwable must be a DataException, or this cast throws
            // ClassCastException before the failure is reported or passed on.
            PassportConnect.stat().onTryLogoutFailure(
                connectInfo, PassportConnectError(
                    (failureResult.throwable as DataException).errorCode,
                    failureResult.throwable.message ?: ""
                )
            )
            // With no continueNext, the original failure goes no further.
            continueNext?.invoke(failureResult.throwable)
        }
    }
}
