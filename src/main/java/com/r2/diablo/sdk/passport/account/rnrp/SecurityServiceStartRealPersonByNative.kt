/*
 * Starts a native real-person check and passes its response to RealPersonResponseHandler. It sends
 * an empty StartRealPersonReqDTO tagged with requestId and suspends until the API returns. It then
 * switches to the main thread, where the service, request id, listener, extras and scene are
 * wrapped in a RealPersonRequest for the handler.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import response.ApiResponse
import kotlinx.coroutines.withContext

suspend fun SecurityService.startRealPersonByNative(requestId: String?,
                                                    listener: OnSecurityStateChangeListener?,
                                                    extInfo: JSONObject?,
                                                    scene: String?) {
    val requestDTO = StartRealPersonReqDTO()
    val apiRequest = MtopApiRequestObject(requestDTO, requestId)
    val response = securityRealPersonApiKtx.startRealPerson(apiRequest)
    // the result is handled on the main thread
    withContext(Dispatchers.Main) {
        // A null listener returns from the block early, so the response is dropped without being
        // handled. A null requestId becomes an empty string.
        val request = RealPersonRequest(this@startRealPersonByNative, requestId ?: "", listener ?: return@withContext, extInfo, scene)
        // The response is handed over inside a Ref.ObjectRef holder rather than as the bare value.
        RealPersonResponseHandler(request, Ref.ObjectRef<ApiResponse<ClientResultDTO<StartRealPersonRespDTO>>?>().apply { element = response }).handle()
    }
}
