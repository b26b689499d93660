/*
 * Requests a login code for the target app and, on success, builds the jump URL from the connect
 * code, ends loading with a successful result, records a jump-ask stat and shows an allow/cancel
 * dialog whose listeners get this object. On failure, doFailure either starts recovery or stops
 * loading with a failed result and reports to the callback. Recovery is automatic re-login when
 * renewal is required, or logout when the session is invalid. When recovery starts, the outcome is
 * left to the listener it registers, which gets the failure and its failureCallback.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import account.PassportAccount
import app.account.DataProviderHolder
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.DataException
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.PendingLoginHolder
import com.r2.diablo.sdk.passport.account.connect.imp.model.repository.RemoteResult
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors
import connect.model.PassportConnectInfo
import connect.model.PullUpConnectResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn

internal class ConnectOuterWithVCode(
    private val connect: PassportConnect,
    private val connectHandler: PassportConnectHandler,
    private val connectInfo: PassportConnectInfo,
    private val callback: PassportConnectCallback?
) {
    suspend fun run() {
        connectHandler.loading.startLoading()
        // targetAppCode, targetBizId and connectScene must be non-null, or the !! operators throw
        // NullPointerException. flowOn moves only the upstream request onto Dispatchers.Main;
        // collection runs in the caller's coroutine context.
        connect.passportConnectRepository.getLoginCode(
            connectInfo.targetAppCode!!,
            connectInfo.targetBizId!!,
            connectInfo.connectScene!!,
            connectHandler.safeExt
        )
            .flowOn(Dispatchers.Main)
            .collect {
                // onUncaughtException hands its exception to onJumpFailure, so that path gets a
                // stat and the callback but no PullUpConnectResult.
                it.onSuccess { respDTO ->
                    PassportLogger.log(connect.TAG + "#doSuccess: " + respDTO.sessionInfo?.sessionId)
                    // passportId is null when no provider is set and is passed to buildVCodeUrl as
                    // is.
                    val src = DataProviderHolder.provider?.passportId
                    // 生成connectCode对应的连接
                    connectHandler.buildVCodeUrl(respDTO.connectCode, src)
                    // 停止loading
                    connectHandler.loading.stopLoading(
                        PullUpConnectResult(true, connectInfo, respDTO)
                    )
                    PassportConnect.sObj.stat.onConnectJumpAsk(connectInfo, respDTO)

                    // 弹出提示窗 取消 或者 去打开

                    val targetAppName = connectHandler.targetAppName()
                    // The listeners get this instance so the chosen action can carry on the
                    // connect; a null targetAppName leaves the name out of the message.
                    ConfirmDialog.showDialog(
                        "提示",
                        "即将打开${targetAppName ?: ""}App",
                        "允许",
                        OuterJumpClickListener(respDTO, targetAppName, this),
                        "取消",
                        OuterCancelClickListener(this)
                    )
                }.onFailure { throwable -> doFailure(throwable, it) }
                    .onUncaughtException(::onJumpFailure)
            }
    }

    /**
     * needRetry decides whether the failure is reported here or left to AutoLoginListener or
     * LogoutForConnectCallback.
     */
    private fun doFailure(throwable: Throwable, result: RemoteResult<*>) {
        PassportLogger.log(connect.TAG + "#doFailure" + throwable)
        var needRetry: Boolean = false
        // A cancelled connect skips recovery, so needRetry stays false and the failure is reported
        // below.
        if (!connectInfo.isCancelled) {
            // The cast relies on onFailure only running for a RemoteResult.Failure; the pending
            // login is cleared before any branch is chosen.
            val failure = result as RemoteResult.Failure
            PendingLoginHolder.setPending(null)
            val otherExceptionHandler = failure.failureCallback
            when (val failureThrowable = failure.throwable) {
                is DataException -> {
                    PassportLogger.logError(failure.toString())

                    // Example: code renewalRequiredKey with isOverrideTarget false starts
                    // auto-login. The same code with isOverrideTarget true only retries if it also
                    // equals invalidSessionKey; otherwise it is reported as a failure.
                    if (!connectInfo.isOverrideTarget && failureThrowable.errorCode == PassportConnectErrors.renewalRequiredKey) {
                        needRetry = true
                        PassportConnect.sObj.stat.onUserSessionRenewalRequired(
                            connectInfo, PassportConnectError(
                                failureThrowable.errorCode,
                                failureThrowable.message ?: ""
                            )
                        )
                        // 需要曲线自动重登
                        // 监听重登结果
                        val listener =
                            AutoLoginListener(connectInfo, failure, otherExceptionHandler, this)

                        // The listener is added before autoLogin is called, so it is registered
                        // before the login is started.
                        PassportConnect.sObj.accountComponent?.addLoginListener(listener)
                        PassportConnect.sObj.stat.onTryAutoLoginStart(
                            connectInfo, PassportConnectError(
                                failureThrowable.errorCode,
                                failureThrowable.message ?: ""
                            )
                        )
                        // postValue can be called from any thread; observers see false on a later
                        // main-thread pass, not at once.
                        ConnectLoginTask.sObj.loginStateLiveData.postValue(false)
                        // 直接曲线自动登录
                        val pasi = PassportAccount.getInstance()
                        pasi.memberComponent.autoLogin()
                    } else if (failureThrowable.errorCode == PassportConnectErrors.invalidSessionKey) {
                        needRetry = true

                        PassportConnect.sObj.stat.onUserSessionIsInvalid(
                            connectInfo, PassportConnectError(
                                failureThrowable.errorCode,
                                failureThrowable.message ?: ""
                            )
                        )
                        PassportConnect.sObj.stat.onTryLogoutStart(
                            connectInfo, PassportConnectError(
                                failureThrowable.errorCode,
                                failureThrowable.message ?: ""
                            )
                        )
                        val pasi = PassportAccount.getInstance()
                        pasi.memberComponent.logoutForConnect(
                            LogoutForConnectCallback(
                                connectInfo,
                                failure,
                                otherExceptionHandler,
                                this
                            )
                        )
                    }
                }
            }
        }

        // 除非需要重新尝试，非特殊异常都向外部回调失败接口
        if (!needRetry) {
            // Reporting: both branches stop loading with a failed PullUpConnectResult and pass the
            // same error values to the callback. A null errorCode or message becomes an empty
            // string.
            when (throwable) {
                is DataException -> {
                    val err = PassportConnectError(
                        throwable.errorCode ?: "",
                        throwable.message ?: ""
                    )
                    connectHandler.loading.stopLoading(
                        PullUpConnectResult(
                            false,
                            connectInfo,
                            err
                        )
                    )
                    callback?.onConnectFailure(
                        connectInfo,
                        PassportConnectError(
                            throwable.errorCode ?: "",
                            throwable.message ?: ""
                        )
                    )
                }
                else -> {
                    // Errors that are not a DataException are wrapped as reloginError with the
                    // original throwable as cause.
                    val err = PassportConnectErrors.reloginError.withCause(throwable)
                    connectHandler.loading.stopLoading(
                        PullUpConnectResult(
                            false,
                            connectInfo,
                            err
                        )
                    )
                    callback?.onConnectFailure(
                        connectInfo,
                        err
                    )
                }
            }
        }
    }

    /**
     * Each call builds a new reloginError carrying the exception, one for the stat and one for the
     * callback.
     */
    private fun onJumpFailure(exception: Throwable) {
        PassportConnect.sObj.stat.onConnectJumpFailure(connectInfo, PassportConnectErrors.reloginError.withCause(exception))
        callback?.onConnectFailure(connectInfo, PassportConnectErrors.reloginError.withCause(exception))
    }
}
