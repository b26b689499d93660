/*
 * Decides what a failed connect-login result leads to. If the connect was not cancelled, it clears
 * the pending login and inspects the failure's DataException code. A renewal-required code, when
 * the target is not overridden, registers a login listener and starts auto-login. An
 * invalid-session code starts a logout-for-connect with a callback. Both paths pass the failure
 * and its failureCallback on for follow-up. Every other case, including a cancelled connect, stops
 * loading with a failure result and reports onConnectFailure.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PendingLoginHolder
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors
import connect.model.PullUpConnectResult
import account.PassportAccount

/**
 * result must be the RemoteResult.Failure being handled, because invoke casts it to that type.
 * collector gives access to the session state.
 */
internal class ConnectSessionFailureHandler(
    private val result: RemoteResult<*>,
    internal val collector: ConnectSessionCollector
) : (Throwable) -> Unit {

    override fun invoke(cause: Throwable) {

        val session = collector.session

        PassportLogger.debug("${session.connect.TAG}")

        // This is set only when auto-login or logout takes over the outcome. In that case the
        // generic failure reporting at the end is skipped.
        var isOtherHandled = false

        // A cancelled connect skips code inspection and goes straight to generic failure
        // reporting.
        if (!session.connectInfo.isCancelled) {
            val failure = result as RemoteResult.Failure

            PendingLoginHolder.setPendingLogin(null)

            val pendingAndExecute = failure.failureCallback
            val error = failure.throwable
            // The branch is chosen from failure.throwable, while the generic path below checks the
            // cause parameter.
            if (error is DataException) {
                PassportLogger.warn(failure.toString())
                val errorCode = error.errorCode
                val errorMessage = error.message ?: ""
                // An override target with the renewal code does not match here. It then reaches
                // the invalid-session check, and if that does not match, generic reporting.
                if (!session.connectInfo.isOverrideTarget && errorCode == PassportConnectErrors.renewalRequiredKey) {
                    PassportConnect.stat().onUserSessionRenewalRequired(
                        session.connectInfo,
                        PassportConnectError(
                            errorCode,
                            errorMessage
                        )
                    )
                    // The listener is registered before autoLogin starts, so it is in place for
                    // the login outcome. memberComponent may be null, in which case no listener is
                    // added.
                    PassportConnect.memberComponent?.addLoginListener(
                        InnerBySessionLoginListener(
                            session.connectInfo,
                            failure,
                            pendingAndExecute,
                            this
                        )
                    )
                    PassportConnect.stat().onTryAutoLoginStart(
                        session.connectInfo, PassportConnectError(
                            errorCode,
                            errorMessage
                        )
                    )

                    // The connect login is marked as no longer in progress before auto-login
                    // begins.
                    ConnectLoginTask.loginInProgress.postValue(false)
                    PassportAccount.getInstance().memberComponent.autoLogin()

                    isOtherHandled = true

                } else if (errorCode == PassportConnectErrors.invalidSessionKey) {
                    PassportConnect.stat().onUserSessionIsInvalid(
                        session.connectInfo,
                        PassportConnectError(errorCode, errorMessage)
                    )
                    PassportConnect.stat().onTryLogoutStart(
                        session.connectInfo,
                        PassportConnectError(errorCode, errorMessage)
                    )
                    // The logout callback receives the failure and its failureCallback so it can
                    // finish the connect flow after logout.
                    PassportAccount.getInstance().memberComponent.logoutForConnect(
                        InnerBySessionLogoutCallback(
                            session.connectInfo,
                            failure,
                            pendingAndExecute,
                            this
                        )
                    )

                    isOtherHandled = true
                }
            }

        }

        if (!isOtherHandled) {
            if (cause is DataException) {
                // A null error code or message becomes an empty string, so the reported error
                // always has both fields.
                val connectError = PassportConnectError(cause.errorCode ?: "", cause.message ?: "")
                with(collector.session) {
                    connectHandler.loading.stopLoading(PullUpConnectResult(false, connectInfo, connectError))
                    callback?.onConnectFailure(connectInfo, connectError)
                }
            } else {
                // A throwable that is not a DataException is reported as reloginError, wrapping
                // the original cause.
                val connectError = PassportConnectErrors.reloginError.withCause(cause)
                with(collector.session) {
                    connectHandler.loading.stopLoading(
                        PullUpConnectResult(
                            false,
                            connectInfo,
                            connectError
                        )
                    )
                    callback?.onConnectFailure(connectInfo, connectError)
                }

            }
        }

    }

}
