/*
 * Sends the two connect requests to the passport server, the login code and the connect login, and
 * turns their answers into a ConnectResult for PassportConnectHandler. Each request is a cold Flow
 * that runs its call when collected and emits one RemoteResult. connectOuterWithVCode takes the
 * first result of getLoginCode, builds the connect URL from the code and the current passport id,
 * and opens it. connectInnerBySession turns the callback of ConnectSessionLambda into a suspend
 * result. Every request goes through call, which turns the caller's loading flag on for the call
 * and off again afterwards.
 */
package com.r2.diablo.sdk.passport.account.connect.imp.model.repository

import api.CloudGameApi
import app.account.DataProviderHolder
import biometric.SafeExt
import com.r2.diablo.sdk.passport.account.api.dto.request.login.ConnectLoginReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.login.GetLoginCodeReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.passport.account.connect.imp.ConnectSessionLambda
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectHandler
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorCode as resultErrorCode
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import connect.model.PassportConnectError
import connect.model.PassportConnectErrors
import connect.model.PassportConnectInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import response.ApiResponse

/**
 * The connect calls to the passport server: a login code for opening another app, and a connect
 * login that gives a session for another app of the same account.
 */
class PassportConnectRepository : IPassportConnectRepository {

    /** The outcome of one connect: the login ticket on success, else the error. */
    class ConnectResult(val loginTicket: LoginRespDTO?, error: PassportConnectError? = null) {
        /**
         * Success depends only on the ticket, so a result built with both a ticket and an error
         * still counts as success.
         */
        val isSuccess: Boolean get() = loginTicket != null
        /**
         * A failure built without an error falls back to reloginError, so error is never null, but
         * it only means something when isSuccess is false.
         */
        val error: PassportConnectError = error ?: PassportConnectErrors.reloginError
    }

    /**
     * Nothing is sent until the flow is collected, and each collection sends one request of its
     * own and emits exactly one result.
     */
    override fun getLoginCode(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: SafeExt
    ): Flow<RemoteResult<GetLoginCodeRespDTO>> = flow {
        // The login-code request carries only the target app code and the business id.
        val request = GetLoginCodeReqDTO()
        request.targetAppCode = targetAppCode
        request.targetBizId = targetBizId
        emit(call(safeExt) { CloudGameApi.getPassportMemberApi().getLoginCode(MtopApiRequestObject(request)) })
    }

    /**
     * Works like getLoginCode, but the request also carries the connect scene.
     */
    override fun connectLogin(
        targetAppCode: String,
        targetBizId: String,
        connectScene: String,
        safeExt: SafeExt
    ): Flow<RemoteResult<ConnectLoginRespDTO>> = flow {
        val request = ConnectLoginReqDTO()
        request.targetAppCode = targetAppCode
        request.targetBizId = targetBizId
        request.connectScene = connectScene
        emit(call(safeExt) { CloudGameApi.getPassportMemberApi().connectLogin(MtopApiRequestObject(request)) })
    }

    /**
     * Gets a session for the target app through [ConnectSessionLambda]: a session that needs
     * renewal is renewed by auto login, an invalid one logged out, and the connect then runs again.
     */
    suspend fun connectInnerBySession(
        handler: PassportConnectHandler,
        connectInfo: PassportConnectInfo
    ): ConnectResult {
        // The deferred turns the callback of ConnectSessionLambda into a return value; the first
        // of the two callbacks to fire completes it, and any later complete call has no effect.
        val result = CompletableDeferred<ConnectResult>()
        ConnectSessionLambda(PassportConnect.get(), handler, connectInfo, object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                result.complete(ConnectResult(loginTicket))
            }

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) {
                result.complete(ConnectResult(null, connectError))
            }
        }).collectConnect()
        // Suspends until ConnectSessionLambda reports success or failure, after collectConnect has
        // started the session connect.
        return result.await()
    }

    /**
     * Gets a login code for the target app, puts it into the connect URL and opens that URL.
     */
    suspend fun connectOuterWithVCode(
        handler: PassportConnectHandler,
        connectInfo: PassportConnectInfo
    ): ConnectResult {
        // first() collects the single emission, so the request runs once; null app code, business
        // id or scene are sent as empty strings.
        val result = getLoginCode(
            connectInfo.targetAppCode.orEmpty(), connectInfo.targetBizId.orEmpty(),
            connectInfo.connectScene.orEmpty(), handler.safeExt
        ).first()
        // On Success the code response becomes the ticket; on Failure the throwable is mapped by
        // toConnectError.
        return when (result) {
            is RemoteResult.Success -> {
                val ticket = result.value
                // The URL is built first, with an empty code if the server gave none, because
                // jumpTo opens what buildVCodeUrl has prepared.
                handler.buildVCodeUrl(ticket.connectCode.orEmpty(), DataProviderHolder.getProvider().passportId)
                // The result counts as success only if the jump succeeds; when jumpTo returns
                // false, the fetched code is dropped and jumpFailError is returned.
                if (handler.jumpTo()) {
                    ConnectResult(ticket)
                } else {
                    ConnectResult(null, PassportConnectErrors.jumpFailError)
                }
            }
            is RemoteResult.Failure -> ConnectResult(null, result.throwable.toConnectError())
        }
    }

    /** Remembers whether the last session connect was a trial one. */
    fun setTrialConnect(trial: Boolean) {
        // Stored as the text "true" or "false".
        ConnectStateHolder.setCachedValue(trial.toString())
    }

    /**
     * Errors from the server, which call wraps as DataException, keep their code and message, each
     * empty when null; any other throwable becomes reloginError with that throwable as its cause.
     */
    private fun Throwable.toConnectError(): PassportConnectError {
        return if (this is DataException) {
            PassportConnectError(errorCode.orEmpty(), errorMsg.orEmpty())
        } else {
            PassportConnectErrors.reloginError.withCause(this)
        }
    }

    /**
     * Returns Success only when the response reports success and carries data: a success flag with
     * null data still becomes a Failure, built from the response's error code and message.
     */
    private suspend fun <T> call(
        safeExt: SafeExt,
        request: suspend () -> ApiResponse<ClientResultDTO<T>>
    ): RemoteResult<T> {
        // postValue is used so the loading flag can be set from any thread; the finally block
        // clears it on every path, including an exception.
        safeExt.loadingLive?.postValue(true)
        return try {
            val response = request()
            val data = response.getData()?.data
            if (response.isResultSuccess() && data != null) {
                RemoteResult.Success(data)
            } else {
                RemoteResult.Failure(DataException(response.resultErrorCode(), response.resultErrorMessage()))
            }
        } catch (e: Exception) {
            // Any Exception thrown by the request becomes a Failure instead of reaching the flow's
            // collector.
            RemoteResult.Failure(e)
        } finally {
            safeExt.loadingLive?.postValue(false)
        }
    }
}
