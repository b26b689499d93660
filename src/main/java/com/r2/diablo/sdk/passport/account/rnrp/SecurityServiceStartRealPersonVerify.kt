/*
 * Fetches a face-verification token for a real-name token and runs the RPVerify SDK with it,
 * reporting the outcome through an IDataCallback. The request carries the real-name token and the
 * SecurityManager config version. After the suspending network call, all branching runs on the
 * main thread. On success, startRPVerify runs either directly or after the user confirms a dialog.
 * A failed call, a cancelled dialog or a missing token each call onError and log a failed
 * "start_real_person_verify" event under "getFastRealPersonVerifyToken".
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import response.ApiResponse

suspend fun SecurityService.startRealPersonVerify(realNameToken: String?,
                                                  requestId: String?,
                                                  callback: IDataCallback<RPResult>,
                                                  extInfo: JSONObject?) {
    val requestDTO = GetFastRealPersonVerifyTokenReqDTO()
    requestDTO.token = realNameToken
    requestDTO.croStrategy = SecurityManager.getInstance().config.version
    val apiRequest = MtopApiRequestObject(requestDTO, requestId)
    val response = authenticateApiKtx.getFastRealPersonVerifyToken(apiRequest)
    // Safe cast: this is null when the payload is missing or is not a ClientResultDTO.
    val clientData = response.data as? ClientResultDTO<*>

    withContext(Dispatchers.Main) {
        // Both transport success and a business isSuccess of exactly true are required; a null
        // isSuccess counts as failure.
        if (response.isSuccess && clientData != null && clientData.isSuccess == true) {
            // A missing flag or a payload of another type yields false, so verification starts
            // without the dialog.
            val showBulletinDialog =
                    ((response.data as? ClientResultDTO<*>)?.data as? FastRealPersonVerifyTokenRespDTO)?.confirmBulletFrame
                            ?: false
            if (showBulletinDialog) {
                // A missing fullName is shown as an empty string.
                val userName: String =
                        (((response.data as? ClientResultDTO<*>)?.data as? FastRealPersonVerifyTokenRespDTO)?.fullName
                                ?: "")
                // The first lambda continues to verification; the second reports a user
                // cancellation as an error.
                showDialog(userName, extInfo, {
                    startRPVerify(response, callback)
                }, {
                    // When data is non-null but not a ClientResultDTO, code is null. The callback
                    // then receives null, while the log falls back to "SECURITY_AUTH_ERROR".
                    val code = if (response.data != null) (response.data as? ClientResultDTO<*>)?.code else "SECURITY_AUTH_ERROR"
                    val errMsg = "用户主动取消，errorCode:" + response.errorCode + ",errorMsg:" + response.errorMsg + "}}" + " code: " + (response.data as? ClientResultDTO<*>)?.msg
                    callback.onError(code, errMsg)
                    PassportStatLogger.buildLog("start_real_person_verify", code
                            ?: "SECURITY_AUTH_ERROR", errMsg, false, "getFastRealPersonVerifyToken").commitAsync()
                })
            } else {
                startRPVerify(response, callback)
            }
        } else {
            // Same code rule as the cancel path: null data gives "SECURITY_AUTH_ERROR" and an
            // unexpected payload type gives null.
            val code = if (response.data != null) (response.data as? ClientResultDTO<*>)?.code else "SECURITY_AUTH_ERROR"
            val errMsg = "接口调用失败，errorCode:" + response.errorCode + ",errorMsg:" + response.errorMsg + "}}" + " code: " + (response.data as? ClientResultDTO<*>)?.msg
            callback.onError(code, errMsg)
            PassportStatLogger.buildLog("start_real_person_verify", code
                    ?: "SECURITY_AUTH_ERROR", errMsg, false, "getFastRealPersonVerifyToken").commitAsync()
        }
    }
}

/**
 * Launches RPVerify with the croToken from the response, using the service context. If no token
 * can be read, it reports an error instead.
 */
private fun SecurityService.startRPVerify(response: ApiResponse<*>, callback: IDataCallback<RPResult>) {
    val token =
            (((response.data as? ClientResultDTO<*>)?.data as? FastRealPersonVerifyTokenRespDTO)?.croToken)
    // start verify
    if (token != null) {
        RPVerify.start(context, token, object : RPEventListener() {
            // Only onFinish is overridden, so every finished result, whatever its audit outcome,
            // reaches onData.
            override fun onFinish(audit: RPResult, rpDetail: RPDetail) {
                callback.onData(audit)
            }
        })
    } else {
        // A null token covers both a missing field and an unexpected payload type; the error code
        // follows the same null-data rule as the other error paths.
        val code = if (response.data != null) (response.data as? ClientResultDTO<*>)?.code else "SECURITY_AUTH_ERROR"
        val errMsg = "读取扫脸服务失败，" + (response.data as? ClientResultDTO<*>)?.msg
        callback.onError(code, errMsg)
        PassportStatLogger.buildLog("start_real_person_verify", code
                ?: "SECURITY_AUTH_ERROR", errMsg, false, "getFastRealPersonVerifyToken").commitAsync()
    }
}
