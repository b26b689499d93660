/*
 * Exchanges a real-name token for the face-verification result through queryRPVerifyToken. On the
 * main thread it then hides the loading indicator and reports through the optional callback. A
 * successful HTTP response with a successful body yields onData with the response data; every
 * other outcome yields onError. Each path first writes a sync_real_person_result stat log.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.passport_stat.local.PassportStatLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import response.ApiResponse
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryRPVerifyTokenRespDTO

/**
 * 换取人脸核验结果
 * queryRPVerifyToken
 */
suspend fun SecurityService.syncRealPersonResultInfo(userToken: String?, requestId: String?,
                                                 callback: IDataCallback<QueryRPVerifyTokenRespDTO>?) {
    val dto = QueryRPVerifyTokenReqDTO().apply {
        realNameToken = userToken;
    }

    val reqObject = MtopApiRequestObject(dto, requestId);

    var result: ApiResponse<*>? = null
    result = securityRealNameApi.queryRPVerifyToken(reqObject)

    withContext(Dispatchers.Main){
        // Runs before any branch, so loading is hidden whether the call succeeded or failed.
        SecurityManager.getInstance().dismissLoading()
        if (result != null && result.isSuccessful()) {
            val resp = result.body() as ClientResultDTO<*>?
            if (resp != null && resp.isSuccess()) {
                PassportStatLogger.buildLog(
                    "sync_real_person_result",
                    resp.code,
                    resp.msg,
                    false,
                    "queryRPVerifyToken"
                ).commitAsync()
                if (!resp.isSuccess()) {
                    callback?.onError(resp.code, resp.msg)
                    return@withContext
                }
                // resp.data may be null and is passed through as null; data of a different type
                // would make this cast throw.
                callback?.onData(resp.data as QueryRPVerifyTokenRespDTO?)
            } else {
                // When the body is missing or reports failure, the server's code and msg are used
                // if present; a null body, for example, gives SECURITY_AUTH_ERROR with unknown.
                var code = "SECURITY_AUTH_ERROR"
                var msg = "unknown"
                code = resp?.code ?: code
                msg = resp?.msg ?: msg
                PassportStatLogger.buildLog("sync_real_person_result", code, msg, false, "queryRPVerifyToken").commitAsync()
                callback?.onError(code, msg)
            }
        } else {
            // On a transport failure or a null result, the stat log appends result?.message(),
            // which becomes the text null when result is null. The callback gets only the fixed
            // network message.
            PassportStatLogger.buildLog(
                "sync_real_person_result",
                "SECURITY_AUTH_NETWORK_EXCEPTION",
                "连接失败，请检查设备网络情况。" + result?.message(),
                false,
                "queryRPVerifyToken"
            ).commitAsync()
            callback?.onError("SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。")
        }
    }
}
