/*
 * Turns the server's response to a fast real-person verification token request into one outcome
 * for holder.listener. The loading indicator is dismissed first. A successful response then starts
 * RPVerify with the token, either directly or through the confirm action of a name-confirmation
 * dialog. A failed response, a missing token or a cancelled dialog reports failure instead. Each
 * terminal path fills a SecurityRespInfo with a code and message, calls holder.listener.onFinish,
 * then commits an auth_end stat and a realman/result track tagged with holder.statExt.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.authenticate.FastRealPersonVerifyTokenRespDTO
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import app.passport.putStatExt
import passport.PassportTrack
import response.ApiResponse

/**
 * holder supplies the context, the result listener and statExt. resp is recast as ClientResultDTO
 * each time its body is read.
 */
suspend fun handleRPVerifyResult(holder: RPVerifyHolder, resp: ApiResponse<*>) {

    // This local helper is shared by the direct path and the dialog's confirm action. It re-reads
    // croToken from resp itself, so a null data or token sends it to the ?: run branch even after
    // the outer success check has passed.
    fun invokeRPVerify() {
        val fastPersonVerifyToken = (resp.body() as ClientResultDTO<FastRealPersonVerifyTokenRespDTO>?)?.data?.croToken
        fastPersonVerifyToken?.let {
            // The begin-page stat and the widget-exposure track are emitted only when a token
            // exists, before the verification SDK is started.
            PassportStatLogger.buildLog("auth_begin_page", success = true, type = "2").putStatExt(holder.statExt).commitAsync()
            val rnRpTrackTest = PassportTrack.build("realman", "page")
                    .putStatExt(holder.statExt)
            rnRpTrackTest.add("button_name", "startRPVerify")
            rnRpTrackTest.commitToWidgetExpose()

            // Unlike the other stats here, face_start is not tagged with holder.statExt.
            PassportStatLogger.buildLog("face_start").commitAsync()
            RPVerify.start(holder.service.context,
                    fastPersonVerifyToken,
                    object : RPEventListener() {
                        override fun onFinish(audit: RPResult, rpDetail: RPDetail) {
                            val result = SecurityRespInfo.warp()
                            PassportLogger.log("RN-Sdk", "code:${audit.code} message:${audit.message}")
                            // Only AUDIT_PASS reports success=true, and every other RPResult falls
                            // to the else branch. Both branches copy audit.code as a string and
                            // audit.message into result before notifying the listener.
                            when (audit) {
                                RPResult.AUDIT_PASS -> {
                                    result.code = "${audit.code}"
                                    result.message = audit.message
                                    // The listener is notified first, and the stats and track are
                                    // committed after it.
                                    holder.listener.onFinish(true, result)
                                    PassportStatLogger.buildLog("auth_end", success = true, type = "2").putStatExt(holder.statExt).commitAsync()
                                    PassportStatLogger.buildLog("face_end", success = true).putStatExt(holder.statExt).commitAsync()
                                    val track = PassportTrack.build("realman", "result", result = true).putStatExt(holder.statExt)
                                    track.add("button_name", "startRPVerify")
                                    track.commitToCustom()
                                }else -> {
                                    result.code = "${audit.code}"
                                    result.message = audit.message
                                    holder.listener.onFinish(false, result)
                                    // Failure stats use the fixed code SECURITY_AUTH_FAILED and
                                    // fold the SDK result into the message. For example, code 2
                                    // with message "x" becomes "errorCode:2,errorMsg:x".
                                    PassportStatLogger.buildLog(
                                            "auth_end",
                                            "SECURITY_AUTH_FAILED",
                                            "errorCode:${result.code},errorMsg:${result.message}",
                                            false,
                                            "2"
                                    ).putStatExt(holder.statExt).commitAsync()

                                    PassportStatLogger.buildLog(
                                            "face_end",
                                            "SECURITY_AUTH_FAILED",
                                            "errorCode:${result.code},errorMsg:${result.message}",
                                            false
                                    ).putStatExt(holder.statExt).commitAsync()

                                    val track = PassportTrack.build(
                                            "realman", "result",
                                            code = "SECURITY_AUTH_FAILED",
                                            msg = "errorCode:${result.code},errorMsg:${result.message}",
                                            result = false)
                                            .putStatExt(holder.statExt)
                                    track.add("button_name", "startRPVerify")
                                    track.commitToCustom()
                                }
                            }
                        }
                    })
        }
                ?:run {
                    // This runs when the body, its data or croToken is null. SECURITY_AUTH_ERROR
                    // is used only when the body itself is null. When a body exists but has no
                    // token, the body's own code is taken, and that code may be null.
                    val result = SecurityRespInfo.warp().apply {
                        this.code = if (resp.body() != null) (resp.body() as ClientResultDTO<Any>?)?.code else  "SECURITY_AUTH_ERROR"
                        this.message = "获取快捷实人核身服务出错,errorCode:${resp.errorCode()},errorMsg:${resp.errorMsg()}}"
                    }
                    holder.listener.onFinish(false, result)
                    PassportStatLogger.buildLog("auth_end", result.code,  result.message, false, "2").putStatExt(holder.statExt).commitAsync()
                    val track = PassportTrack.build("realman", "result", result = false,code = result.code,msg =result.message).putStatExt(holder.statExt)
                    track.add("button_name", "startRPVerify")
                    track.commitToCustom()
                }
    }

    // Dismissed before any branch below, including the ones that only report an error.
    SecurityManager.getInstance().dismissLoading()

    val clientResultDTO = (resp.body() as ClientResultDTO<FastRealPersonVerifyTokenRespDTO>?)
    // Both the transport-level resp.isSuccess and the body's isSuccess must hold. A null body
    // counts as failure.
    if (resp.isSuccess && clientResultDTO != null && clientResultDTO.isSuccess) {
        // The server may ask the user to confirm the real name before face verification starts
        if (clientResultDTO.data?.confirmBulletFrame == true) {
            // A missing fullName shows an empty name instead of skipping the dialog.
            val realName = clientResultDTO.data?.fullName ?: ""
            showDialog(
                    realName,
                    holder.statExt,
                    {
                        // The confirm action runs the same start routine as the no-dialog path.
                        invokeRPVerify()
                    },
                    {
                        // On cancel the body is known to be non-null here, so the code comes from
                        // the body rather than the network-exception fallback. The message
                        // combines resp's errorCode and errorMsg with the body's code and msg.
                        val result = SecurityRespInfo.warp().apply {
                            this.code = if (resp.body() != null) (resp.body() as ClientResultDTO<Any>?)?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
                            this.message =
                                    "用户主动取消，errorCode:${resp.errorCode()},errorMsg:${resp.errorMsg()} code:${
                                        (resp.body() as ClientResultDTO<Any>?)?.code
                                    },errorMsg:${
                                        (resp.body() as ClientResultDTO<Any>?)?.msg}}"
                        }
                        // The cancel path reports failure with the same auth_end stat and
                        // realman/result track shape as the other failure paths.
                        holder.listener.onFinish(false, result)
                        PassportStatLogger.buildLog("auth_end", result.code,  result.message,  false, "2").putStatExt(holder.statExt).commitAsync()
                        val track = PassportTrack.build("realman", "result", result = false,code = result.code,msg =result.message).putStatExt(holder.statExt)
                        track.add("button_name", "startRPVerify")
                        track.commitToCustom()
                    }
            )
        } else {
            // A false or null confirmBulletFrame skips confirmation, so verification starts at
            // once.
            invokeRPVerify()
        }
    } else {
        // This branch covers a transport failure, a null body, or a body that reports failure.
        // SECURITY_AUTH_NETWORK_EXCEPTION is used only when the body is null; otherwise the body's
        // code is kept.
        val result = SecurityRespInfo.warp().apply {
            this.code = if (resp.body() != null) (resp.body() as ClientResultDTO<Any>?)?.code else "SECURITY_AUTH_NETWORK_EXCEPTION"
            this.message =
                    "接口调用失败，errorCode:${resp.errorCode()},errorMsg:${
                        resp.errorMsg()
                    } code:${(resp.body() as ClientResultDTO<Any>?)?.code
                    },errorMsg:${
                        (resp.body() as ClientResultDTO<Any>?)?.msg}}"
        }
        // Notification comes before logging here too, and the auth_end stat and track reuse
        // result's code and message unchanged.
        holder.listener.onFinish(false, result)
        PassportStatLogger.buildLog("auth_end", result.code,  result.message,  false, "2").putStatExt(holder.statExt).commitAsync()
        val track = PassportTrack.build("realman", "result", result = false,code = result.code,msg =result.message).putStatExt(holder.statExt)
        track.add("button_name", "startRPVerify")
        track.commitToCustom()
    }
}
