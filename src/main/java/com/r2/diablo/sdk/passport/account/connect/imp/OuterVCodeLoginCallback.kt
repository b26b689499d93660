/*
 * Silent-login callback tied to an earlier remote failure. On failure it logs that remote failure
 * to stats and passes a DataException built from the login error to continueNext, if set. On
 * success it logs the success, marks the shared connectInfo cancelled, then relaunches
 * connectLogin on GlobalScope with that connectInfo and callback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OuterVCodeLoginCallback(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((Throwable) -> Unit)?,
    private val lambda: OuterVCodeLambda
) : SimpleLoginCallback() {

    /**
     * failureResult.throwable must be a DataException, because the cast in the stats call throws
     * otherwise. Its message falls back to an empty string.
     */
    override fun onLoginFail(connectError: PassportConnectError) {
        super.onLoginFail(connectError)
        // 登录失败，回调给外部
        PassportConnect.stat.onTryAutoLoginFailure(connectInfo,
            PassportConnectError(
                (failureResult.throwable as DataException).errorCode,
                failureResult.throwable.message ?: ""
            )
        )
        continueNext?.invoke(DataException(connectError.errorCode, connectError.errorMessage))
    }

    override fun onLoginSuccess(loginTicket: LoginRespDTO) {
        super.onLoginSuccess(loginTicket)
        // 静默登录成功
        PassportConnect.stat.onTryAutoLoginSuccess(connectInfo, loginTicket)
        // 取消本次操作
        lambda.collect.outer.connectInfo.cancelled = true
        // 开始再一次进行拉起
        GlobalScope.launch {
            // callback must be non-null here, or !! throws inside the coroutine.
            lambda.collect.outer.connect.connectLogin(lambda.collect.outer.connectInfo, lambda.collect.outer.callback!!)
        }
    }

}
