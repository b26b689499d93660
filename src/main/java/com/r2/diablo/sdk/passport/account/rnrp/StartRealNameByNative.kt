/*
 * Starts a native real-name application by posting the window feature with realNameWay set to 1,
 * then settles the outcome on the main thread after dismissing the loading indicator. A null
 * response, a response the converter does not turn into ResponseResult.Success, a failed business
 * result or a missing payload each call listener.onFinish(false, ...) and commit a realname_end
 * stat. A good result opens the returned authUrl through PassportEntry.routerUrl. The listener is
 * then answered only from the routed page's result Bundle, whose boolean "result" decides between
 * success, failure and cancellation.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.security.StartApplyRealNameReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SecurityService.startRealNameByNative(
    windowFeature: Int,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {

    val request = StartApplyRealNameReqDTO()
    request.windowFeature = windowFeature
    request.realNameWay = 1
    val callBefore = MtopApiRequestObject(request, requestId)
    val response = securityRealNameApi.startApplyRealName(callBefore)
    withContext(Dispatchers.Main) {
        // Loading is dismissed before any branch runs, so every path, including the null-response
        // path, clears it before the listener is called.
        SecurityManager.getInstance().dismissLoading()
        // A null response is reported as a network failure, and the same code and message go to
        // both the listener and the stat log.
        if (response == null) {
            PassportLogger.log("startApplyRealName is error response");
            val responseInfo = SecurityRespInfo.warp().apply {
                this.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
                this.message = "连接失败，请检查设备网络情况。"
            }
            listener.onFinish(false, responseInfo)
            PassportStatLogger.buildLog(
                "realname_end", responseInfo.code, responseInfo.message,
                false,
                "1", "1"
            ).commitAsync()
        } else {
            // The success path needs two checks in turn. The converter must yield
            // ResponseResult.Success, otherwise the outer else runs. Then the response must be
            // successful with data.isSuccess exactly true, otherwise the inner else runs.
            val isNewSuccess = ResponseConverter.toResult(response) is ResponseResult.Success
            if (isNewSuccess) {
                when {
                    response.isSuccessful() && response.data?.isSuccess == true -> {
                        val data = response.data?.data
                        // A response that passed both checks but carries no payload still fails,
                        // with code FAILURE.
                        if (data == null) {
                            val responseInfo = SecurityRespInfo.warp().apply {
                                this.code = "FAILURE"
                                this.message = "实名服务错误"
                            }
                            listener.onFinish(false, responseInfo)
                            PassportLogger.log("startApplyRealName ${response}, data is null")
                            PassportStatLogger.buildLog(
                                "realname_end", responseInfo.code, responseInfo.message,
                                false,
                                "1", "1"
                            ).commitAsync()
                        } else {
                            PassportLogger.log("startApplyRealName newUser")
                            // authUrl serves as both the route and the "url" extra. Nothing is
                            // sent to the listener until the routed page calls back.
                            PassportEntry.routerUrl(
                                data.authUrl,
                                BundleBuilder()
                                    .putString("url", data.authUrl)
                                    .create(), object : IResultListener.ResultCallback() {
                                    override fun onResultCallback(result: Bundle?) {
                                        // Bundle.getBoolean returns false for a missing key, so
                                        // success is null only when the callback gets no Bundle at
                                        // all. That case falls to the cancel branch.
                                        val success = result?.getBoolean("result")
                                        val resultData = result?.getString("data")
                                        if (success == true) {
                                            val responseInfo = SecurityRespInfo.warp().apply {
                                                this.code = "SUCCESS"
                                                this.data = resultData
                                            }
                                            // The success stat carries no code or message, only
                                            // success = true and the same type and a2 values as
                                            // the failure stats.
                                            listener.onFinish(true, responseInfo)
                                            PassportStatLogger.buildLog(
                                                "realname_end",
                                                success = true,
                                                type = "1",
                                                a2 = "1"
                                            ).commitAsync()
                                        } else if (success == false) {
                                            // This branch covers an explicit false and also a
                                            // Bundle that lacks the "result" key. resultData is
                                            // passed through unchanged.
                                            val responseInfo = SecurityRespInfo.warp().apply {
                                                this.code = "SECURITY_AUTH_ERROR"
                                                this.message = "实名认证失败"
                                                this.data = resultData
                                            }
                                            listener.onFinish(false, responseInfo)
                                            PassportStatLogger.buildLog(
                                                "realname_end",
                                                "SECURITY_AUTH_ERROR",
                                                "实名认证失败",
                                                false,
                                                "1",
                                                "1"
                                            ).commitAsync()
                                        } else {
                                            // The listener receives SECURITY_AUTH_ERROR while the
                                            // stat records SECURITY_AUTH_USER_CANCEL, so for a
                                            // cancel the two codes differ.
                                            val responseInfo = SecurityRespInfo.warp().apply {
                                                this.code = "SECURITY_AUTH_ERROR"
                                                this.message = "用户取消实名认证"
                                                this.data = resultData
                                            }
                                            listener.onFinish(false, responseInfo)
                                            PassportStatLogger.buildLog(
                                                "realname_end",
                                                "SECURITY_AUTH_USER_CANCEL",
                                                "用户取消实名认证",
                                                false,
                                                "1",
                                                "1"
                                            ).commitAsync()
                                        }
                                    }
                                })
                        }
                    }
                    else -> {
                        // Reached when conversion succeeded but the response is not successful, or
                        // data.isSuccess is false or null.
                        val responseInfo = SecurityRespInfo.warp().apply {
                            // a response without a body falls back to the generic error code
                            this.code = if (response.data != null) response.data?.code else "SECURITY_AUTH_ERROR"
                            // If data is null, the template prints the literal text null after the
                            // fixed prefix.
                            this.message =
                                "实名服务错误 ${response.data?.msg}"
                        }
                        listener.onFinish(false, responseInfo)
                        PassportLogger.log("startApplyRealName ${response}, data is null")
                        PassportStatLogger.buildLog(
                            "realname_end",
                            responseInfo.code,
                            responseInfo.message,
                            false,
                            "1", "1"
                        ).commitAsync()
                    }
                }
            } else {
                // Reached when ResponseConverter yields anything other than Success. The message
                // embeds errorCode, errorMsg and the body's code and msg, and any missing value
                // prints as null.
                PassportLogger.log("loginWithThirdParty is error response = $response");
                val responseInfo = SecurityRespInfo.warp().apply {
                    // a response without a body falls back to the generic error code
                    this.code = if (response.data != null) response.data?.code else "SECURITY_AUTH_ERROR"
                    this.message =
                        "实名认证出错,errorCode:${response.errorCode},errorMsg:${response.errorMsg},code:${response.data?.code},msg:${response.data?.msg}}"
                }
                listener.onFinish(false, responseInfo)
                PassportStatLogger.buildLog(
                    "realname_end",
                    responseInfo.code,
                    responseInfo.message,
                    false,
                    "1",
                    "1"
                ).commitAsync()
            }
        }
    }
}
