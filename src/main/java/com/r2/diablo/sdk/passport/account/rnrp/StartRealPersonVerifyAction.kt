/*
 * Builds a fast real-person verification token request from the stored real-name token and the
 * configured version, and sends it through the service's authenticateApiKtx call. It then hands
 * the raw response, with the caller's callback, to StartRealPersonVerifyResult on the main
 * dispatcher.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.alibaba.security.realidentity.RPResult
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartRealPersonVerifyAction(
    private val service: SecurityService,
    private val realNameToken: String,
    private val requestId: String,
    private val callback: IDataCallback<RPResult>
) {
    /**
     * Suspends across the network call, so it must run inside a coroutine; handling starts only
     * after the response returns.
     */
    suspend fun run() {
        val getFastRealPersonVerifyTokenReqDTO = GetFastRealPersonVerifyTokenReqDTO()
        getFastRealPersonVerifyTokenReqDTO.token = realNameToken
        getFastRealPersonVerifyTokenReqDTO.croStrategy =
            SecurityManager.getInstance().config.version
        val apiRequest = MtopApiRequestObject(getFastRealPersonVerifyTokenReqDTO, requestId)
        val clientApiResponse =
            this@StartRealPersonVerifyAction.service.authenticateApiKtx.getFastRealPersonVerifyToken(
                apiRequest
            )
        // Switches to Dispatchers.Main before handling, so the face-verification start and the
        // callback calls run on the main thread.
        withContext(Dispatchers.Main) {
            StartRealPersonVerifyResult(
                this@StartRealPersonVerifyAction.service,
                this@StartRealPersonVerifyAction.callback
            ).handle(clientApiResponse)
        }
    }
}
