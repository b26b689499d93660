/*
 * Requests a fast real-person verification token for the given authenticate token, then hands the
 * response, the stat extras and the listener to handleRPVerifyResult on the main thread.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SecurityService.startRPVerify(
    authenticateToken: String?,
    requestId: String,
    statExt: JSONObject,
    listener: OnSecurityStateChangeListener
) {
    val request = GetFastRealPersonVerifyTokenReqDTO()
    request.token = authenticateToken
    request.croStrategy = SecurityManager.getInstance().config.version

    val callBefore = MtopApiRequestObject(request, requestId)

    val response = authenticateApiKtx.getFastRealPersonVerifyToken(callBefore)

    // Only result handling, which reaches the listener, is moved to the main thread; the request
    // itself runs on whatever context the caller uses.
    withContext(Dispatchers.Main) {
        handleRPVerifyResult(RPVerifyHolder(this@startRPVerify, statExt, listener), response)
    }
}
