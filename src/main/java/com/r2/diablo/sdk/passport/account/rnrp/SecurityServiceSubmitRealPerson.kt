/*
 * Sends the face-scan authentication token to the real-person submit API under the given request
 * id. It then switches to the main dispatcher, so submitRealPersonResult and the callback it
 * drives run on the main thread.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitRealPersonReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import response.ApiResponse

suspend fun SecurityService.submitRealPerson(authenticateToken: String?, requestId: String, callback: IDataCallback<Boolean>) {
    val dto = SubmitRealPersonReqDTO().apply {
        realNameToken = authenticateToken
    }

    val reqObject = MtopApiRequestObject(dto, requestId)

    var result: ApiResponse<*>? = null
    result = securityRealPersonApiKtx.submitRealPerson(reqObject)

    withContext(Dispatchers.Main) {
        submitRealPersonResult(callback, result)
    }
}
