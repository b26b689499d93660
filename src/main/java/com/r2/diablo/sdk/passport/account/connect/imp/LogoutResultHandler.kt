/*
 * Acts as the callback for a logout attempt made after a connect request failed. On success it
 * records the stat, marks the outer connect info as logged in and relaunches connectLogin with the
 * outer callback in GlobalScope. On failure it records the stat with the original failure's code
 * and message, then passes the original throwable on to continueNext.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connectmodel.ConnectInfo2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * [ConnectByVCodeLoginCallback] 中通知退出状态
 *
 */
internal class LogoutResultHandler(
    private val connectInfo: ConnectInfo2,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((handled: Any?) -> Unit)?,
    private val outer: ConnectByVCodeLoginCallback,
): (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            PassportConnect.stat().onTryLogoutSuccess(connectInfo)
            // The flag goes on outer.connectInfo, while the constructor's connectInfo is used only
            // for stats.
            outer.connectInfo.setLoginSucceeded(true)
            GlobalScope.launch {
                outer.connect.connectLogin(outer.connectInfo, outer.callback!!)
            }
        } else {
            // if failed
            PassportConnect.stat().onTryLogoutFailure(
                connectInfo,
                PassportConnectError(
                    (this.failureResult.throwable as DataException).errorCode,
                    this.failureResult.throwable.message ?: "",
                )
            )
            continueNext?.invoke(failureResult.throwable)
        }
    }
}
