/*
 * Evaluates the network response of the start-real-person call and either reports a failure to the
 * request's listener or launches the verification step. The response arrives wrapped in a
 * Ref.ObjectRef, so handle reads response.element at call time. On success it builds a
 * RealPersonResultCallback that holds this handler, the real name token and the response data.
 * That callback later submits the result and creates a RealPersonDataCallback, which reads the
 * ticketId and the listener back through this handler. Each failure branch calls onFinish(false,
 * …) and then records a track event and a stat log.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.passport.putStatExt as putLogExt
import app.passport.putStatExt
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import kotlin.jvm.internal.Ref
import passport.PassportTrack
import response.ApiResponse

/**
 * request is public because both callbacks reach the listener, service, extInfo and requestId
 * through handler.request.
 */
internal class RealPersonResponseHandler(val request: RealPersonRequest, private val response: Ref.ObjectRef<ApiResponse<ClientResultDTO<StartRealPersonRespDTO>>?>,) {

    // Evaluates the start response and, on success, launches the real person verification.
    fun handle() {
        // Loading is dismissed first, so it is hidden on every path, including the early return
        // below.
        SecurityManager.getInstance().dismissLoading()
        // A null element means no response object was obtained, and it is reported with a fixed
        // network-exception code. The stat log in this branch adds sceneId directly instead of
        // merging extInfo.
        if (response.element == null) {
            PassportLogger.error("startRealPerson is error response")
            val info = SecurityRespInfo.warp()
            info.code = "SECURITY_AUTH_NETWORK_EXCEPTION"
            info.message = "连接失败，请检查设备网络情况。"
            request.listener.onFinish(false, info)

            PassportTrack.build("realman", "result", result = false)
                .putStatExt(request.extInfo)
                .add("button_name", "startRealPersonByNative").commitToCustom()
            PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1", "1")
                .addParam("sceneId", "startRealPersonByNative")
                .commitAsyncTimed()

            // Returning here keeps the !! dereferences below from running on a null element.
            return
        }
        // A converter Success only passes the first gate; the API flag and the nested result's own
        // flag are checked separately below.
        val success = ResponseConverter.convert(response.element!!) is ResponseResult.Success
        if (success) {
            val apiResponse = response.element!!
            val data = apiResponse.result
            // All three must hold: the API response succeeded, a result body exists, and that body
            // reports success. Otherwise the else branch reports the result's code.
            if (apiResponse.isSuccess && data != null && data.isSuccess) { // new user
                // A successful result can still carry no payload, and that case is reported as
                // SECURITY_AUTH_ERROR instead of starting verification.
                val caData = data.data as StartRealPersonRespDTO?
                if (null == caData) {
                    val info = SecurityRespInfo.warp()
                    info.code = "SECURITY_AUTH_ERROR"
                    info.message = "实人服务错误"
                    request.listener.onFinish(false, info)
                    PassportLogger.error("startRealPerson " + response.element + ", data is null")

                    PassportTrack.build("realman", "result", result = false)
                        .putStatExt(request.extInfo)
                        .add("button_name", "startRealPersonByNative").commitToCustom()
                    PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1")
                        .putLogExt(request.extInfo)
                        .commitAsyncTimed()
                } else {
                    PassportLogger.error("startRealPerson newUser")
                    // The two tokens serve different steps: authenticateToken starts the
                    // verification now, while realNameToken is kept in the callback for the later
                    // submitRealPerson call.
                    val caToken = caData.realNameToken
                    val rpToken = caData.authenticateToken
                    // sceneId is written into extInfo only when extInfo exists and scene is
                    // non-empty. It is written before the call, so the verify step and later logs
                    // see it.
                    request.extInfo?.let {
                        if (!request.scene.isNullOrEmpty()) {
                            it.put("sceneId", request.scene)
                        }
                    }
                    request.service.startRealPersonVerify(request.requestId, rpToken, request.extInfo, RealPersonResultCallback(this, caToken, caData))
                }
            } else {
                val info = SecurityRespInfo.warp()
                // The server's result code is used whenever a result exists, even if that code is
                // null; SECURITY_AUTH_ERROR is used only when the body is absent. A missing msg
                // appears as "null" in the message text.
                info.code = if (apiResponse.result != null) apiResponse.result?.code else "SECURITY_AUTH_ERROR"
                info.message = "实人服务错误 ${apiResponse.result?.msg}"
                request.listener.onFinish(false, info)
                PassportLogger.error("startRealPerson " + response.element + ", data is null")

                PassportTrack.build("realman", "result", result = false, code = info.code, msg = info.message)
                    .putStatExt(request.extInfo)
                    .add("button_name", "startRealPersonByNative").commitToCustom()
                PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1", "1")
                    .putLogExt(request.extInfo)
                    .commitAsyncTimed()
            }
        } else {
            PassportLogger.error("startRealPerson is error response = " + response.element)
            val info = SecurityRespInfo.warp()
            // Here the converter rejected the response. The message joins errorCode, errorMsg and
            // the result's code and msg, so absent values print as null. For example, errorCode E1
            // with no result ends in ",code:null,msg:null}".
            info.code = if (response.element!!.result != null) response.element!!.result?.code else "SECURITY_AUTH_ERROR"
            info.message = ("实人认证出错,errorCode:" + response.element!!.errorCode + ",errorMsg:" + response.element!!.errorMsg +
                    ",code:" + response.element!!.result?.code + ",msg:" + response.element!!.result?.msg + "}")
            request.listener.onFinish(false, info)

            PassportTrack.build("realman", "result", result = false, code = info.code, msg = info.message)
                .putStatExt(request.extInfo)
                .add("button_name", "startRealPersonByNative").commitToCustom()
            PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1", "1")
                .putLogExt(request.extInfo)
                .commitAsyncTimed()
        }
    }
}
