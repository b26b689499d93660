/*
 * Callback for an automatic login tried after a connect request failed, which reports its outcome
 * through the outer ConnectByVCodeLoginCallback. On failure it records the stat against the
 * original failure's code and message, but forwards a new DataException built from the login error
 * to continueNext. On success it records the stat, marks the outer connect info as logged in and
 * relaunches connectLogin.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connectmodel.ConnectInfo2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 自动登陆尝试失败，最终通知到 ConnectByVCodeLoginCallback
 */
internal class VCodeLoginCallback(
    private val connectInfo: ConnectInfo2,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((handled: Any?) -> Unit)?,
    private val outer: ConnectByVCodeLoginCallback,
) :
    SimpleLoginCallback() {

    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        PassportConnect.stat().onTryAutoLoginFailure(
            connectInfo,
            PassportConnectError(
                (this.failureResult.throwable as DataException).errorCode,
                this.failureResult.throwable.message ?: "",
            )
        )
        continueNext?.invoke(
            DataException(
                connectError.errorCode,
                connectError.errorMessage,
            )
        )
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        // 自动登录成功（评估是否需要登入）
        PassportConnect.stat().onTryAutoLoginSuccess(connectInfo, loginTicket)
        outer.connectInfo.setLoginSucceeded(true)
        // This launch lets the callback return at once, and connectLogin runs later on the default
        // dispatcher without being tied to any lifecycle.
        GlobalScope.launch {
            outer.connect.connectLogin(
                outer.connectInfo,
                outer.callback!!
            )
        }
    }
}
