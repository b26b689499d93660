/*
 * Converts the ApiResponse of a real-person submission into an IDataCallback<Boolean> result. A
 * response is reported as true only when both the transport and the ClientResultDTO succeed. Any
 * other response is reported as an error.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import response.ApiResponse
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback

internal fun submitRealPersonResult(callback: IDataCallback<Boolean>, response: ApiResponse<*>?) {
    // A missing response is reported as a network exception.
    if (response == null) {
        callback.onError(
            "SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。"
        )
        return
    }
    val clientResult = if (response.isSuccess) response.data as ClientResultDTO<*>? else null
    if (response.isSuccess && clientResult != null && clientResult.isSuccess) {
        callback.onData(true)
    } else {
        // The error code comes from the payload when one is present, and is SECURITY_AUTH_ERROR
        // otherwise.
        callback.onError(
            if (response.data != null) (response.data as ClientResultDTO<*>).code else "SECURITY_AUTH_ERROR",
            ("接口调用失败，errorCode:" + response.errorCode + ",errorMsg:" + response.errorMsg
                    + " code:" + (if (response.data != null) (response.data as ClientResultDTO<*>?)!!.code else null)
                    + ",errorMsg:" + (if (response.data != null) (response.data as ClientResultDTO<*>?)!!.msg else null) + "}")
        )
    }
}
