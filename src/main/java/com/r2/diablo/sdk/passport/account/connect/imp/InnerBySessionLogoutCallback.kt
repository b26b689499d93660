/*
 * Receives the result of a logout that ConnectSessionFailureHandler starts for an invalid session,
 * as a function of the success flag. On success it records a stat, marks the owner's session
 * connect info cancelled and runs connectLogin again. On failure it records the original session
 * error and passes that same throwable to continueNext.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo

internal class InnerBySessionLogoutCallback(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((Throwable) -> Unit)?,
    private val owner: ConnectSessionFailureHandler
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            PassportConnect.stat().onTryLogoutSuccess(connectInfo)
            owner.collector.session.connectInfo.isCancelled = true
            owner.collector.session.connect.connectLogin(
                owner.collector.session.connectInfo,
                owner.collector.session.callback!!
            )
        } else {
            PassportConnect.stat().onTryLogoutFailure(
                connectInfo,
                PassportConnectError(
                    (failureResult.throwable as DataException).errorCode,
                    failureResult.throwable.message ?: ""
                )
            )
            // continueNext gets the original session error, not a logout-specific one.
            continueNext?.invoke(failureResult.throwable)
        }
    }
}
