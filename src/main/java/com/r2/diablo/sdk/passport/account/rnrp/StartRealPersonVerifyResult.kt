/*
 * Turns the token response into either a started face-verification session or an error report. If
 * the transport succeeds, the ClientResultDTO reports success and a croToken is present, RPVerify
 * is launched with the service context and its outcome reaches the callback's onData. Every other
 * path calls onError and then commits an asynchronous PassportStatLogger entry with the same code
 * and message.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import response.ApiResponse as ClientApiResponse

internal class StartRealPersonVerifyResult(
    private val service: SecurityService,
    private val callback: IDataCallback<RPResult>
) {
    fun handle(clientApiResponse: ClientApiResponse<*>) {
        // The three checks run in order: transport success, a non-null result, then the DTO's own
        // success flag; the cast throws a ClassCastException if result is not a ClientResultDTO.
        if (clientApiResponse.isSuccess && clientApiResponse.result != null && (clientApiResponse.result as ClientResultDTO<*>).isSuccess) {
            val data =
                (clientApiResponse.result as ClientResultDTO<*>?)?.data as FastRealPersonVerifyTokenRespDTO?
            val croToken = data?.croToken
            // A successful response with null data or a null croToken falls through to this
            // branch's error path.
            if (croToken != null) {
                val context = this@StartRealPersonVerifyResult.service.context
                RPVerify.start(context, croToken, object : RPEventListener() {
                    // Only onFinish is overridden: the RPResult is forwarded and rpDetail is not
                    // used.
                    override fun onFinish(audit: RPResult, rpDetail: RPDetail) {
                        this@StartRealPersonVerifyResult.callback.onData(audit)
                    }
                })
            } else {
                // Result is already known to be non-null here, so errorCode is the DTO code, which
                // may itself be null.
                val errorCode =
                    if (clientApiResponse.result != null) (clientApiResponse.result as ClientResultDTO<*>?)?.code else "SECURITY_AUTH_ERROR"
                val message =
                    "读取扫脸服务失败，" + (clientApiResponse.result as ClientResultDTO<*>?)?.msg
                this@StartRealPersonVerifyResult.callback.onError(errorCode, message)
                PassportStatLogger
                    .buildLog(
                        "start_real_person_verify",
                        errorCode ?: "SECURITY_AUTH_ERROR",
                        message,
                        false,
                        "getFastRealPersonVerifyToken"
                    ).commitAsync()
            }
        } else {
            // Result may be null here; then errorCode is SECURITY_AUTH_ERROR and the appended msg
            // renders as the text null.
            val errorCode =
                if (clientApiResponse.result != null) (clientApiResponse.result as ClientResultDTO<*>?)?.code else "SECURITY_AUTH_ERROR"
            val message =
                "接口调用失败，errorCode:" + clientApiResponse.errorCode + ",errorMsg:" + clientApiResponse.errorMessage + "}} code: " + (clientApiResponse.result as ClientResultDTO<*>?)?.msg
            this@StartRealPersonVerifyResult.callback.onError(errorCode, message)
            // Runs after onError, with SECURITY_AUTH_ERROR substituted whenever the DTO code is
            // null.
            PassportStatLogger
                .buildLog(
                    "start_real_person_verify",
                    errorCode ?: "SECURITY_AUTH_ERROR",
                    message,
                    false,
                    "getFastRealPersonVerifyToken"
                ).commitAsync()
        }
    }
}
