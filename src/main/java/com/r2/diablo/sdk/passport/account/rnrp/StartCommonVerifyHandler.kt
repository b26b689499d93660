/*
 * Turns the response of the verification-URL request into one outcome. With a usable URL it logs
 * an exposure event, opens the URL through PassportEntry and maps the returned Bundle to success,
 * failure or cancel. Otherwise it reports an error. Each outcome notifies the optional listener
 * and records the result both to PassportTrack and to PassportStatLogger, each tagged with the
 * outer statExt. It expects to run on the main thread, which StartCommonVerify arranges.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import android.os.Bundle
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.GetCommonAuthUrlRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import passport.PassportTrack
import app.passport.putStatExt as putLocalStatExt
import app.passport.putStatExt
import response.ApiResponse

internal class StartCommonVerifyHandler constructor(
    private val outer: StartCommonVerify,
    private val resp: ApiResponse<*>
) {

    fun handle() {
        // This happens before any branch, so loading ends whether or not a URL is opened.
        SecurityManager.getInstance().dismissLoading()

        // Three checks must pass: transport success, a non-null body and the body's own isSuccess
        // flag. The body is cast to ClientResultDTO. Any failed check goes to the outer else.
        if (resp.isSuccessful() && resp.body() != null && (resp.body() as ClientResultDTO<*>).isSuccess) {
            // Either a null data object or a null authUrl leaves url null, which leads to the
            // inner error branch.
            val url = ((resp.body() as ClientResultDTO<*>).data as GetCommonAuthUrlRespDTO?)?.authUrl
            if (url != null) {
                PassportTrack.build(
                    "realman",
                    "page"
                )
                    .putStatExt(outer.statExt)
                    .add("button_name", "startCommonVerify")
                    .commitToWidgetExpose()

                // The callback fires when the routed page returns its result Bundle. The outcome
                // is decided only there, not at routing time.
                PassportEntry.routerUrl(url, Bundle(), object : IResultListener.ResultCallback() {
                    override fun onResultCallback(result: Bundle?) {
                        // Bundle.getBoolean returns false for a missing key, so resultState is
                        // null only when the whole Bundle is null. That case is treated as a user
                        // cancel.
                        val resultState = result?.getBoolean("result")
                        val data = result?.getString("data")
                        if (resultState == true) {
                            // The listener gets code SUCCESS with the page's data string. The
                            // tracking calls below run even when no listener is set.
                            outer.listener?.let {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.code = "SUCCESS"
                                respInfo.data = data
                                it.onFinish(true, respInfo)
                            }

                            PassportTrack.build("realman", "result", result = true)
                                .putStatExt(outer.statExt)
                                .add("button_name", "startCommonVerify")
                                .commitToCustom()

                            PassportStatLogger.buildLog("auth_end", success = true, type = "3")
                                .putLocalStatExt(outer.statExt)
                                .commitAsync()
                        } else if (resultState == false) {
                            // An explicit false from the page goes to the listener as the generic
                            // FAILURE code. Tracking records it as SECURITY_AUTH_FAILED.
                            outer.listener?.let {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.code = "FAILURE"
                                respInfo.message = "通用核身失败"
                                respInfo.data = data
                                it.onFinish(false, respInfo)
                            }

                            // 自定义打点上报
                            PassportTrack.build(
                                "realman",
                                "result",
                                result = false,
                                code = "SECURITY_AUTH_FAILED",
                                msg = "通用核身失败"
                            )
                                .putStatExt(outer.statExt)
                                .add("button_name", "startCommonVerify")
                                .commitToCustom()

                            PassportStatLogger.buildLog(
                                "auth_end",
                                "SECURITY_AUTH_FAILED",
                                "通用核身失败",
                                success = false,
                                type = "3"
                            )
                                .putLocalStatExt(outer.statExt)
                                .commitAsync()
                        } else {
                            // This branch is reached only with a null result Bundle, so data is
                            // null here too. The listener sees FAILURE with a cancel message, and
                            // tracking records SECURITY_AUTH_USER_CANCEL.
                            outer.listener?.let {
                                val respInfo = SecurityRespInfo.warp()
                                respInfo.code = "FAILURE"
                                respInfo.message = "用户取消通用核身"
                                respInfo.data = data
                                it.onFinish(false, respInfo)
                            }

                            // 自定义打点上报
                            PassportTrack.build(
                                "realman",
                                "result",
                                result = false,
                                code = "SECURITY_AUTH_USER_CANCEL",
                                msg = "用户取消通用核身"
                            )
                                .putStatExt(outer.statExt)
                                .add("button_name", "startCommonVerify")
                                .commitToCustom()

                            PassportStatLogger.buildLog(
                                "auth_end",
                                "SECURITY_AUTH_USER_CANCEL",
                                "用户取消通用核身",
                                success = false,
                                type = "3"
                            )
                                .putLocalStatExt(outer.statExt)
                                .commitAsync()
                        }
                    }
                })
            } else {
                // Reached when the request succeeded but returned no authUrl.
                val respInfo = SecurityRespInfo.warp()
                // The body was checked non-null above, so the code is taken from the server
                // response.
                respInfo.code =
                    if (resp.body() != null) (resp.body() as ClientResultDTO<*>?)?.code else "SECURITY_AUTH_ERROR"
                respInfo.message = "获取通用核身服务出错,errorCode:${resp.errorMessage()},errorMsg:${resp.errorMessage()},code:${(resp.body() as ClientResultDTO<*>?)?.code},msg:${(resp.body() as ClientResultDTO<*>?)?.msg}}"
                // The listener is notified at most once per outcome. A null listener only skips
                // this call, not the tracking.
                outer.listener?.onFinish(false, respInfo)

                // 自定义打点上报
                PassportTrack.build(
                    "realman",
                    "result",
                    result = false,
                    code = "FAILURE",
                    msg = "获取通用核身失败服务出错"
                )
                    .putStatExt(outer.statExt)
                    .add("button_name", "startCommonVerify")
                    .commitToCustom()

                // The local log reuses the listener's code and message, whereas the tracking event
                // above uses the fixed code FAILURE.
                PassportStatLogger.buildLog(
                    "auth_end",
                    respInfo.code,
                    respInfo.message,
                    success = false,
                    type = "3"
                )
                    .putLocalStatExt(outer.statExt)
                    .commitAsync()
            }
        } else {
            // Reached on transport failure, on a null body or on a body whose isSuccess is false.
            val respInfo = SecurityRespInfo.warp()
            // When a body exists, its server code is passed on; for example, a reply with
            // isSuccess false keeps its own code. Without a body, SECURITY_AUTH_NETWORK_EXCEPTION
            // is used.
            respInfo.code =
                if (resp.body() != null) (resp.body() as ClientResultDTO<*>?)?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            // Any null part, such as code or msg from a missing body, is written into the message
            // as the text null.
            respInfo.message = "获取通用核身服务出错,errorCode:${resp.errorCode()},errorMsg:${resp.errorMessage()},code:${(resp.body() as ClientResultDTO<*>?)?.code},msg:${(resp.body() as ClientResultDTO<*>?)?.msg}}"
            outer.listener?.onFinish(false, respInfo)

            // 自定义打点上报
            PassportTrack.build(
                "realman",
                "result",
                result = false,
                code = "FAILURE",
                msg = "获取通用核身失败服务出错"
            )
                .putStatExt(outer.statExt)
                .add("button_name", "startCommonVerify")
                .commitToCustom()

            // As in the branch above, the local log carries the computed code and message rather
            // than FAILURE.
            PassportStatLogger.buildLog("auth_end", respInfo.code, respInfo.message, success = false, type = "3")
                .putLocalStatExt(outer.statExt)
                .commitAsync()
        }
    }
}
