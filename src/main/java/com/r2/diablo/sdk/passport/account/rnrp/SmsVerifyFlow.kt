/*
 * Runs SMS identity verification for a security check: it asks the server for a mobile-auth URL,
 * opens that URL through the passport router, and reports the outcome to an
 * OnSecurityStateChangeListener. The network request runs on the caller's coroutine context. The
 * loading dismissal, listener call and tracking all run on the main thread. Every path ends with
 * exactly one listener.onFinish call, followed by a PassportTrack result event and an "auth_end"
 * stat log that both carry statExt.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetMobileAuthUrlReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetMobileAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import passport.PassportTrack
import response.ApiResponse
import app.passport.putStatExt as attachStatExt
import app.passport.putStatExt

/**
 * Suspends only for the URL request. The routing outcome arrives later through a callback, so this
 * function returns before the user finishes verifying.
 */
internal suspend fun SecurityService.startSmsVerifyFlow(
    authenticateToken: String,
    windowFeature: Int,
    requestId: String,
    statExt: JSONObject,
    listener: OnSecurityStateChangeListener
) {
    // The server binds the auth URL to this token and window feature, and requestId travels with
    // the request object.
    val getMobileAuthUrlReqDTO = GetMobileAuthUrlReqDTO()
    getMobileAuthUrlReqDTO.token = authenticateToken
    getMobileAuthUrlReqDTO.windowFeature = windowFeature
    val getMobileAuthUrlRequest = MtopApiRequestObject(getMobileAuthUrlReqDTO, requestId)
    // No dispatcher switch happens before this call, so the request runs on whichever context the
    // caller launched the coroutine in.
    val getMobileAuthUrlResponse: ApiResponse<ClientResultDTO<GetMobileAuthUrlRespDTO>> =
        authenticateApiKtx.getMobileAuthUrl(getMobileAuthUrlRequest)
    // Listener callbacks and UI work are moved to the main thread, and the loading indicator is
    // dismissed first on every path.
    withContext(Dispatchers.Main) {
        SecurityManager.getInstance().dismissLoading()
        var clientResultDTO: ClientResultDTO<GetMobileAuthUrlRespDTO>? = null
        // The `also` assigns data into clientResultDTO before the null comparison, so the `!!`
        // runs only when data is non-null. All three checks must pass: transport success, a
        // present body, and business-level success.
        if (getMobileAuthUrlResponse.isSuccess && getMobileAuthUrlResponse.data.also {
                clientResultDTO = it
            } != null && clientResultDTO!!.isSuccess) {
            // A successful response can still lack authUrl, and that case falls to the
            // server-error branch below rather than to the network branch.
            val authUrl: String? = getMobileAuthUrlResponse.data?.data?.authUrl
            if (authUrl != null) {
                // Records an exposure event before routing, so it fires even if the user later
                // cancels.
                PassportTrack.build("realman", "page").putStatExt(statExt).apply {
                    add("button_name", "startSmsVerify")
                    commitToWidgetExpose()
                }
                PassportEntry.routerUrl(authUrl, Bundle(), object : IResultListener.ResultCallback() {
                    override fun onResultCallback(result: Bundle?) {
                        // With a non-null bundle that lacks "result", Android's getBoolean returns
                        // false, which takes the failure branch. Only a null bundle yields null
                        // here and takes the cancel branch.
                        val isSuccess: Boolean? = result?.getBoolean("result")
                        val auth_code: String? = result?.getString("data")
                        if (isSuccess == true) {
                            // On success, the "data" string from the bundle is handed to the
                            // listener as the auth code.
                            val securityRespInfo: SecurityRespInfo = SecurityRespInfo.warp()
                            securityRespInfo.setCode("SUCCESS")
                            securityRespInfo.data = auth_code
                            listener.onFinish(true, securityRespInfo)
                            PassportTrack.build("realman", "result", result = true)
                                .putStatExt(statExt).apply {
                                    add("button_name", "startSmsVerify")
                                    commitToCustom()
                                }
                            PassportStatLogger.buildLog(
                                "auth_end",
                                success = true,
                                type = "1"
                            ).attachStatExt(statExt).commitAsync()
                        } else if (isSuccess == false) {
                            // An explicit false from the verification page is reported as a failed
                            // verification, not as a cancel.
                            val securityRespInfo: SecurityRespInfo = SecurityRespInfo.warp()
                            securityRespInfo.setCode("SECURITY_AUTH_ERROR")
                            securityRespInfo.setMessage("核身失败")
                            securityRespInfo.data = auth_code
                            listener.onFinish(false, securityRespInfo)
                            PassportTrack.build(
                                "realman", "result",
                                code = "SECURITY_AUTH_ERROR", msg = "短信核身失败", result = false
                            ).putStatExt(statExt).apply {
                                add("button_name", "startSmsVerify")
                                commitToCustom()
                            }
                            PassportStatLogger.buildLog(
                                "auth_end",
                                code = "SECURITY_AUTH_ERROR",
                                msg = "短信核身失败",
                                success = false,
                                type = "1"
                            ).attachStatExt(statExt).commitAsync()
                        } else {
                            // Reached only when the callback bundle is null. The listener receives
                            // SECURITY_AUTH_ERROR, the same code as a failure, while tracking and
                            // logging record SECURITY_AUTH_USER_CANCEL. A caller can tell cancel
                            // from failure only by the message.
                            val securityRespInfo: SecurityRespInfo = SecurityRespInfo.warp()
                            securityRespInfo.setCode("SECURITY_AUTH_ERROR")
                            securityRespInfo.setMessage("用户取消短信核身")
                            securityRespInfo.data = auth_code
                            listener.onFinish(false, securityRespInfo)
                            PassportTrack.build(
                                "realman", "result",
                                code = "SECURITY_AUTH_USER_CANCEL", msg = "用户取消短信核身", result = false
                            ).putStatExt(statExt).apply {
                                add("button_name", "startSmsVerify")
                                commitToCustom()
                            }
                            PassportStatLogger.buildLog(
                                "auth_end", code = "SECURITY_AUTH_USER_CANCEL",
                                msg = "用户取消短信核身",
                                success = false,
                                type = "1"
                            ).attachStatExt(statExt).commitAsync()
                        }
                    }
                })
            } else {
                val securityRespInfo: SecurityRespInfo = SecurityRespInfo.warp()
                // Data was already found non-null by the check above, so in this branch the code
                // comes from the response's own code field.
                securityRespInfo.setCode(if (getMobileAuthUrlResponse.data != null) getMobileAuthUrlResponse.data?.code else "SECURITY_AUTH_ERROR")
                val errMsg =
                    "获取短信核身服务出错," + "errorCode:" + getMobileAuthUrlResponse.errorCode +
                            ",errorMsg:" + getMobileAuthUrlResponse.errorCode + ",code:" +
                            getMobileAuthUrlResponse.data?.code +
                            ",msg:" + getMobileAuthUrlResponse.data?.msg + '}'
                securityRespInfo.setMessage(errMsg)
                listener.onFinish(false, securityRespInfo)
                // The tracked code mirrors whatever code the listener received, but the tracked
                // message is a fixed summary.
                PassportTrack.build(
                    "realman", "result",
                    code = securityRespInfo.code, msg = "获取短信核身服务出错", result = false
                ).putStatExt(statExt).apply {
                    add("button_name", "startSmsVerify")
                    commitToCustom()
                }
                // Unlike the track event, the stat log carries the full composed message with the
                // error details.
                PassportStatLogger.buildLog(
                    "auth_end",
                    code = securityRespInfo.code,
                    msg = securityRespInfo.message,
                    success = false,
                    type = "1"
                ).attachStatExt(statExt).commitAsync()
            }
        } else {
            // Covers transport failure, a missing body, and business failure. For example, a
            // failed call with null data yields SECURITY_AUTH_NETWORK_EXCEPTION, while a business
            // failure whose body has code X yields X.
            val securityRespInfo: SecurityRespInfo = SecurityRespInfo.warp()
            securityRespInfo.setCode(if (getMobileAuthUrlResponse.data != null) getMobileAuthUrlResponse.data?.code else "SECURITY_AUTH_NETWORK_EXCEPTION")
            val errMsg = "获取实人核身服务出错," +
                    "errorCode:" + getMobileAuthUrlResponse.errorCode +
                    ",errorMsg:" + getMobileAuthUrlResponse.errorMsg +
                    ",code:" + getMobileAuthUrlResponse.data?.code +
                    ",msg:" + getMobileAuthUrlResponse.data?.msg + '}'
            securityRespInfo.setMessage(errMsg)
            listener.onFinish(false, securityRespInfo)
            PassportTrack.build(
                "realman", "result",
                code = securityRespInfo.code, msg = "获取实人核身服务出错", result = false
            ).putStatExt(statExt).apply {
                add("button_name", "startSmsVerify")
                commitToCustom()
            }
            // Code and message are passed positionally here, but they carry the same values as the
            // named arguments used in the other branches.
            PassportStatLogger.buildLog(
                "auth_end", securityRespInfo.code,
                securityRespInfo.message,
                success = false,
                type = "1"
            ).attachStatExt(statExt).commitAsync()
        }
    }
}
