/*
 * Asks the real-name API to start an update for the given window feature, then handles the reply
 * on the main thread by dismissing the loading indicator and reporting to the listener. When both
 * the transport and the ClientResultDTO succeed and a payload is present, the returned auth URL is
 * opened through the passport router, and the outcome arrives later in the router's result bundle.
 * Each branch ends by calling listener.onFinish and committing a "realname_end" stat log. Failure
 * codes come from the server payload when one exists, or from fixed fallback codes otherwise.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartUpdateRealNameRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SecurityService.startUpdateRealName(
    windowFeature: Int,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    // The window feature is the only request field set here; requestId goes into the wrapping
    // MtopApiRequestObject beside the DTO.
    val req = StartUpdateRealNameReqDTO()
    req.setWindowFeature(windowFeature)
    val requestObject = MtopApiRequestObject(req, requestId)
    // The API call runs before the switch to the main thread, so only the handling of its reply
    // runs on Main.
    val response = securityRealNameApi.startUpdateRealName(requestObject)
    // Dismissing the loading indicator, listener callbacks and routing all run on the main thread.
    withContext(Dispatchers.Main) {
        SecurityManager.getInstance().dismissLoading()
        // A null response is reported as a network exception, and no payload is inspected.
        if (response == null) {
            val info = SecurityRespInfo.warp()
            info.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
            info.message = "连接失败，请检查设备网络情况。"
            listener.onFinish(false, info)
            PassportStatLogger.buildLog(
                "realname_end",
                info.code,
                info.message,
                false,
                "1",
                "2"
            ).commitAsync()
            return@withContext
        }
        // Only a ResponseResult.Success goes on to the payload checks; any other result goes to
        // the error branch at the end.
        val apiResult = ResponseConverter.toResult(response)
        if (apiResult is ResponseResult.Success<*>) {
            // The payload is cast only when the transport succeeded, so a failed transport leaves
            // clientResult null and leads to the service-error branch below.
            val clientResult = if (response.isSuccess) response.data as ClientResultDTO<*>? else null
            if (response.isSuccess && clientResult != null && clientResult.isSuccess) {
                // A successful ClientResultDTO whose inner data is null leads to the service-error
                // branch below rather than to routing.
                val realNameDto =
                    if (response.data != null) (response.data as ClientResultDTO<*>)
                        .data as StartUpdateRealNameRespDTO?
                    else null
                if (realNameDto != null) {
                    val realNameToken = realNameDto.realNameToken
                    val authUrl = realNameDto.authUrl
                    PassportLogger.log("实名更新 $authUrl")
                    // The auth URL is both the route target and the "url" extra; the callback
                    // fires after this function has already returned.
                    PassportEntry.routerUrl(
                        authUrl, BundleBuilder()
                            .putString("url", authUrl)
                            .create(), object : IResultListener.ResultCallback() {
                            override fun onResultCallback(result: Bundle?) {
                                // getBoolean returns false when the "result" key is missing, so
                                // isSuc is null only when the whole bundle is null, and that case
                                // goes to the cancel branch.
                                val isSuc = result?.getBoolean("result")
                                val resultData = result?.getString("data")
                                PassportLogger.log("实名更新 返回结果 $isSuc $resultData")
                                if (isSuc == true) {
                                    val info = SecurityRespInfo.warp()
                                    info.code = "SUCCESS"
                                    info.data = "true"
                                    listener.onFinish(true, info)
                                    // code and message keep their default values
                                    PassportStatLogger.buildLog(
                                        "realname_end",
                                        success = true,
                                        type = "1",
                                        a2 = "2"
                                    ).commitAsync()
                                } else if (isSuc == false) {
                                    // On failure the raw "data" string from the bundle is passed
                                    // back to the listener as info.data.
                                    val info = SecurityRespInfo.warp()
                                    info.code = "SECURITY_AUTH_ERROR"
                                    info.message = "实名更新失败"
                                    info.data = resultData
                                    listener.onFinish(false, info)
                                    PassportStatLogger.buildLog(
                                        "realname_end",
                                        "SECURITY_AUTH_ERROR",
                                        "实名更新提交失败",
                                        false,
                                        "1",
                                        "2"
                                    ).commitAsync()
                                } else {
                                    val info = SecurityRespInfo.warp()
                                    info.code = "SECURITY_AUTH_ERROR"
                                    info.message = "用户取消实名更新"
                                    info.data = resultData
                                    listener.onFinish(false, info)
                                    PassportStatLogger.buildLog(
                                        "realname_end",
                                        "SECURITY_AUTH_USER_CANCEL",
                                        "用户取消实名更新",
                                        false,
                                        "1",
                                        "2"
                                    ).commitAsync()
                                }
                            }
                        }
                    )
                } else {
                    // The business call succeeded but returned no payload, so there is no URL to
                    // open.
                    val info = SecurityRespInfo.warp()
                    info.code = "SECURITY_AUTH_ERROR"
                    info.message = "实名更新服务错误"
                    listener.onFinish(false, info)
                    PassportStatLogger.buildLog(
                        "realname_end",
                        info.code,
                        info.message,
                        false,
                        "1",
                        "2"
                    ).commitAsync()
                }
            } else {
                val info = SecurityRespInfo.warp()
                // The server's own code is used whenever data is present. For example, a reply
                // with transport success and a business failure reports the ClientResultDTO code,
                // with its msg added to the message.
                info.code = if (response.data != null) (response.data as ClientResultDTO<*>).code else "SECURITY_AUTH_ERROR"
                info.message =
                    ("实名更新服务错误 " + if (response.data != null) (response.data as ClientResultDTO<*>?)!!.msg else null)
                listener.onFinish(false, info)
                PassportStatLogger.buildLog(
                    "realname_end",
                    info.code,
                    info.message,
                    false,
                    "1",
                    "2"
                ).commitAsync()
                PassportLogger.log("startUpdateRealName " + response + ", data is null")
            }
        } else {
            // For a non-Success result, the message joins responseCode, errorMsg and the payload's
            // code and msg, and the text "null" appears where data is absent.
            PassportLogger.log("startUpdateRealName is error response = $response")
            val info = SecurityRespInfo.warp()
            info.code = if (response.data != null) (response.data as ClientResultDTO<*>).code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            info.message =
                ("实名更新出错,errorCode:" + response.responseCode + ",errorMsg:" + response.errorMsg + ",code:" + (if (response.data != null) (response.data as ClientResultDTO<*>?)!!.code else null)
                        + ",msg:" + (if (response.data != null) (response.data as ClientResultDTO<*>?)!!.msg else null) + "}")
            listener.onFinish(false, info)
            PassportStatLogger.buildLog(
                "realname_end",
                info.code,
                info.message,
                false,
                "1",
                "2"
            ).commitAsync()
        }
    }
}
