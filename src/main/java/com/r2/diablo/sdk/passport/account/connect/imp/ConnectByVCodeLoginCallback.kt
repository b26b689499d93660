/*
 * Handles the outcome of a verification-code login made during a passport connect. It always ends
 * the connect's loading state and tells the caller, except where it starts a recovery first. When
 * a login fails and the connect is not cancelled, two session errors get a recovery. A
 * renewal-required error starts auto login through a one-off listener, but only when the target is
 * not overridden. An invalid-session error starts a logout. If the recovery succeeds, the connect
 * is marked cancelled and connectLogin is run again in a coroutine. On success, a non-empty
 * pending request token turns the result into a failure; otherwise loading stops with a success
 * result and handleLoginSuccess runs in a coroutine.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import account.PassportAccount
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PendingLoginHolder
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors
import connect.model.PassportConnectInfo
import connect.model.PullUpConnectResult

/**
 * Keeps the connect, its info and the caller's callback, so both recovery paths can run
 * connectLogin again with these same three values.
 */
internal class ConnectByVCodeLoginCallback(
    val connect: PassportConnect,
    val connectInfo: PassportConnectInfo,
    val callback: PassportConnectCallback?
) : SimpleLoginCallback() {
    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportLogger.debug(connect.TAG + "" + connectError)
        // Session errors are first handed to auto login or logout-and-reconnect, whose own failure
        // is reported to the caller; other failures are reported here.
        var handled = false
        // A cancelled connect skips recovery, so handled stays false and the failure is reported
        // directly at the end of the method.
        if (!connectInfo.isCancelled) {
            // The error is wrapped as a DataException in a RemoteResult.Failure, so its
            // failureCallback can act as the continuation that both recovery paths share.
            val failure = RemoteResult.Failure(
                DataException(
                    connectError.errorCode,
                    connectError.errorMessage
                )
            )
            // Clearing the token means a later onLoginSuccess is not diverted into the failure
            // path.
            PendingLoginHolder.requestToken = null
            // A failed auto login or logout ends the connect and tells the caller.
            failure.failureCallback = { e ->
                val error = PassportConnectError((e as DataException).errorCode, e.message ?: "")
                connectInfo.connectLoading.stopLoading(PullUpConnectResult(false, connectInfo, error))
                callback?.onConnectFailure(connectInfo, error)
            }
            // Taken into a local, so the listener and the logout lambda, which both run later,
            // call the same function.
            val continueNext = failure.failureCallback
            // The check lets throwable be read as a DataException, with errorCode, in the branches
            // below.
            if (failure.throwable is DataException) {
                PassportLogger.warn(failure.toString())
                // With an overridden target, a renewal-required code skips auto login and falls
                // through to the invalid-session check.
                if (!connectInfo.isOverrideTarget &&
                    failure.throwable.errorCode == PassportConnectErrors.renewalRequiredKey
                ) {
                    PassportConnect.stat().onUserSessionRenewalRequired(
                        connectInfo,
                        PassportConnectError(
                            failure.throwable.errorCode,
                            failure.throwable.message ?: ""
                        )
                    )
                    // Auto-login failure ends the connect through continueNext. Auto-login success
                    // starts the connect again.
                    val loginListener = object : SimpleLoginCallback() {
                        override fun onLoginFail(connectError: PassportConnectError) {
                            super.onLoginFail(connectError)
                            // The stat records the original renewal error, while continueNext gets
                            // the auto login's own error code and message.
                            PassportConnect.stat().onTryAutoLoginFailure(
                                this@ConnectByVCodeLoginCallback.connectInfo,
                                PassportConnectError(
                                    failure.throwable.errorCode,
                                    failure.throwable.message ?: ""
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
                            PassportConnect.stat().onTryAutoLoginSuccess(
                                this@ConnectByVCodeLoginCallback.connectInfo,
                                loginTicket
                            )
                            // Setting the flag before reconnecting means that if this instance's
                            // onLoginFail runs again, it reports the failure straight away instead
                            // of trying recovery.
                            this@ConnectByVCodeLoginCallback.connectInfo.isCancelled = true
                            GlobalScope.launch {
                                connect.connectLogin(
                                    this@ConnectByVCodeLoginCallback.connectInfo,
                                    this@ConnectByVCodeLoginCallback.callback!!
                                )
                            }
                        }
                    }
                    PassportConnect.memberComponent?.addLoginListener(loginListener)
                    PassportConnect.stat().onTryAutoLoginStart(
                        connectInfo,
                        PassportConnectError(
                            failure.throwable.errorCode,
                            failure.throwable.message ?: ""
                        )
                    )
                    ConnectLoginTask.loginInProgress.postValue(false)
                    PassportAccount.getInstance().memberComponent.autoLogin()
                    // Marking the failure handled skips the direct report below, so the caller
                    // hears the result only through the listener's outcome.
                    handled = true
                } else if (failure.throwable.errorCode == PassportConnectErrors.invalidSessionKey) {
                    PassportConnect.stat().onUserSessionIsInvalid(
                        connectInfo,
                        PassportConnectError(
                            failure.throwable.errorCode,
                            failure.throwable.message ?: ""
                        )
                    )
                    PassportConnect.stat().onTryLogoutStart(
                        connectInfo,
                        PassportConnectError(
                            failure.throwable.errorCode,
                            failure.throwable.message ?: ""
                        )
                    )
                    // If logout succeeds, the connect starts again with the same info and
                    // callback. If it fails, the original session error goes to continueNext.
                    PassportAccount.getInstance().memberComponent.logoutForConnect { success ->
                        if (success) {
                            PassportConnect.stat().onTryLogoutSuccess(connectInfo)
                            connectInfo.isCancelled = true
                            GlobalScope.launch {
                                connect.connectLogin(connectInfo, callback!!)
                            }
                        } else {
                            PassportConnect.stat().onTryLogoutFailure(
                                connectInfo,
                                PassportConnectError(
                                    failure.throwable.errorCode,
                                    failure.throwable.message ?: ""
                                )
                            )
                            continueNext?.invoke(failure.throwable)
                        }
                    }
                    handled = true
                }
            }
        }
        // This is reached for cancelled connects and for error codes that have no recovery path.
        if (!handled) {
            connectInfo.connectLoading.stopLoading(
                PullUpConnectResult(
                    false,
                    connectInfo,
                    connectError
                )
            )
            callback?.onConnectFailure(connectInfo, connectError)
        }
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        // A pending request token turns this success into a failure report.
        if (!PendingLoginHolder.requestToken.isNullOrEmpty()) {
            // The pending token goes in as the first argument, with an empty message and the
            // ticket's login type. The token is cleared only in the failure override, and only
            // when the connect is not cancelled.
            onLoginFail(PendingLoginHolder.requestToken, "", loginTicket.loginType)
            return
        }
        // Loading stops with a success result before handleLoginSuccess runs on GlobalScope, so
        // this callback returns without waiting for it.
        connectInfo.connectLoading.stopLoading(
            PullUpConnectResult(true, connectInfo, loginTicket)
        )
        PassportLogger.debug(connect.TAG + "" + (loginTicket.sessionInfo?.sessionId))
        GlobalScope.launch {
            handleLoginSuccess(
                loginTicket
            )
        }
    }

    /**
     * A cancelled login ends the connect as an unhandled failure does, without any recovery
     * attempt.
     */
    override fun onLoginCancel(connectError: PassportConnectError) {
        super.onLoginCancel(connectError)
        connectInfo.connectLoading.stopLoading(
            PullUpConnectResult(
                false,
                connectInfo,
                connectError
            )
        )
        callback?.onConnectFailure(connectInfo, connectError)
    }
}
