/*
 * Logout callback invoked with a success flag after an earlier remote failure. On success it logs
 * to stats, marks the shared connectInfo cancelled and relaunches connectLogin on GlobalScope. On
 * failure it logs the original remote error and passes it on to continueNext, if set.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OuterVCodeLogoutCallback(
    private val connectInfo: PassportConnectInfo,
    private val failureResult: RemoteResult.Failure,
    private val continueNext: ((Throwable) -> Unit)?,
    private val lambda: OuterVCodeLambda
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            // 登出成功
            PassportConnect.stat.onTryLogoutSuccess(connectInfo)
            // 取消本次操作
            lambda.collect.outer.connectInfo.cancelled = true
            // 开始再一次进行拉起
            GlobalScope.launch {
                // callback must be non-null, or !! throws inside the coroutine.
                lambda.collect.outer.connect.connectLogin(lambda.collect.outer.connectInfo, lambda.collect.outer.callback!!)
            }
        } else {
            // 登出失败，回调给外部
            PassportConnect.stat.onTryLogoutFailure(connectInfo, PassportConnectError((failureResult.throwable as DataException).errorCode, failureResult.throwable.message ?: ""))
            // The original throwable is forwarded unchanged. The stats call before it needs that
            // throwable to be a DataException.
            continueNext?.invoke(failureResult.throwable)
        }
    }
}
