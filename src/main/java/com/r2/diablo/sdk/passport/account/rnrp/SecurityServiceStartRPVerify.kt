/*
 * Runs a fast real-person verification. It trades an authenticate token for a verification token
 * through a suspending API call. Then, on the main dispatcher, it either starts the RPVerify face
 * check or reports why it cannot. Each path calls listener.onFinish with a SecurityRespInfo
 * holding a code and a message, and only an audit result equal to AUDIT_PASS reports true. Every
 * outcome is also sent as stat reports and realman meta logs that carry the caller's statExt, so
 * those records share its extra fields.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.fastjson.JSONObject
import com.alibaba.security.realidentity.RPDetail
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import statistics.StatReporter
import metalog.MetaLogFactory

/**
 * Must be called from a coroutine because the token request suspends. The receiver supplies
 * authenticateApiKtx and the context handed to RPVerify.start. requestId is passed into the API
 * request object alongside the DTO.
 */
internal suspend fun SecurityService.startRPVerifyFlow(
    authenticateToken: String,
    requestId: String,
    statExt: JSONObject,
    listener: OnSecurityStateChangeListener,
) {
    // The request carries the caller's token and the version from the current SecurityManager
    // config.
    val getTokenReq = GetFastRealPersonVerifyTokenReqDTO()
    getTokenReq.setToken(authenticateToken)
    getTokenReq.setCroStrategy(SecurityManager.getInstance().config.version)

    val apiRequest = MtopApiRequestObject(getTokenReq, requestId)

    // This suspends until the response arrives. Failures come back inside the response object,
    // through isSuccess, errorNo, errorCode and errorMsg, and the branches below read them there.
    val sdkGetTokenRsp = authenticateApiKtx.getFastRealPersonVerifyToken(apiRequest)

    // Everything after the call runs on the main dispatcher, so UI work such as RPVerify.start and
    // the failure callbacks to listener happen on the main thread. refresh runs before any branch
    // is taken.
    withContext(Dispatchers.Main) {
        SecurityManager.getInstance().refresh()
        val passportLogFacade = PassportStatLogger

        // Both levels must succeed: the transport result and the nested data's own isSuccess flag.
        // A null data counts as failure here because the safe call yields null, which is not equal
        // to true.
        if (sdkGetTokenRsp.isSuccess && sdkGetTokenRsp.getData()?.isSuccess == true) {
            val croToken = sdkGetTokenRsp.getData()?.getData()?.getCroToken()
            // A successful response that still lacks a croToken does not start verification and
            // goes to the error branch below.
            if (croToken != null) {

                // These begin-page reports are sent before the face check starts, so they are
                // logged even if the user later abandons RPVerify.
                val logInfo = passportLogFacade.buildLog(
                    "auth_begin_page", null, null, true, "2"
                )
                StatReporter.report(logInfo, statExt).send()

                val logBody = MetaLogFactory.create(
                    "realman", "page"
                )
                val pageMetaLog = StatReporter.metaLog(logBody, statExt)
                pageMetaLog.add("button_name", "startRPVerify")
                pageMetaLog.commitToWidgetExpose()

                passportLogFacade.buildLog(
                    "face_start", null, null,
                    true
                ).commitAsync()

                // RPVerify drives the face check with croToken and reports back through onFinish.
                // The listener is only notified from inside that callback, never directly on this
                // path.
                RPVerify.start(
                    context, croToken, object : RPEventListener {
                        override fun onFinish(auditResult: RPResult, rpDetail: RPDetail) {
                            val securityRespInfo = SecurityRespInfo.warp()
                            PassportLogger.logDebug(
                                "RN-Sdk",
                                "code:" + auditResult.code + " message:" + auditResult.message
                            )
                            // Any result other than AUDIT_PASS is treated as a failure.
                            if (RPResult.AUDIT_PASS == auditResult) {
                                // The result code is stored as a string, and the listener is
                                // called before the end-of-flow stats are sent.
                                securityRespInfo.code = auditResult.code.toString() + ""
                                securityRespInfo.message = auditResult.message
                                listener.onFinish(true, securityRespInfo)

                                StatReporter.report(
                                    passportLogFacade.buildLog(
                                        "auth_end",
                                        null,
                                        null,
                                        true,
                                        "2"
                                    ), statExt
                                ).send()

                                StatReporter.report(
                                    passportLogFacade.buildLog(
                                        "face_end",
                                        null,
                                        null,
                                        true
                                    ), statExt
                                ).send()

                                val logBody = MetaLogFactory.create(
                                    "realman", "result", null,
                                    null, null, null, true
                                )
                                val resultMetaLog = StatReporter.metaLog(logBody, statExt)
                                resultMetaLog.add(
                                    "button_name",
                                    "startRPVerify"
                                )
                                resultMetaLog.commitToCustom()

                            } else {
                                // Failure stats use the fixed code SECURITY_AUTH_FAILED and put
                                // the RPVerify code and message into the detail text, for example
                                // "errorCode:<code>,errorMsg:<message>".
                                securityRespInfo.code = auditResult.code.toString() + ""
                                securityRespInfo.message = auditResult.message
                                listener.onFinish(false, securityRespInfo)

                                StatReporter.report(
                                    passportLogFacade.buildLog(
                                        "auth_end",
                                        "SECURITY_AUTH_FAILED",
                                        "errorCode:" + securityRespInfo.code + ",errorMsg:" + securityRespInfo.message,
                                        false,
                                        "2"
                                    ), statExt
                                ).send()

                                StatReporter.report(
                                    passportLogFacade.buildLog(
                                        "face_end",
                                        "SECURITY_AUTH_FAILED",
                                        "errorCode:" + securityRespInfo.code + ",errorMsg:" + securityRespInfo.message,
                                        false
                                    ), statExt
                                ).send()

                                val logBody = MetaLogFactory.create(
                                    "realman", "result", null,
                                    "SECURITY_AUTH_FAILED",
                                    "errorCode:" + securityRespInfo.code + ",errorMsg:" + securityRespInfo.message,
                                    null, false
                                )
                                val resultMetaLog = StatReporter.metaLog(logBody, statExt)
                                resultMetaLog.add(
                                    "button_name",
                                    "startRPVerify"
                                )
                                resultMetaLog.commitToCustom()
                            }
                        }
                    })
            } else {
                // This is reached when both success checks passed but croToken was null.
                val securityRespInfo = SecurityRespInfo.warp()
                // The code is taken from the response data when it is present; otherwise the fixed
                // SECURITY_AUTH_ERROR is used.
                securityRespInfo.code = if (sdkGetTokenRsp.getData() != null) sdkGetTokenRsp.getData()
                    ?.getCode()
                else "SECURITY_AUTH_ERROR"
                // The message joins the outer response's errorCode and errorMsg so the caller can
                // see the server-side reason.
                securityRespInfo.message = "获取快捷实人核身服务出错,errorCode:" + sdkGetTokenRsp.errorCode + ",errorMsg:" + sdkGetTokenRsp.errorMsg + "}"
                listener.onFinish(false, securityRespInfo)

                // The stats on this path use the same code and message the listener received. Only
                // auth_end and a result meta log are sent, with no face_end, because no face check
                // ran.
                StatReporter.report(
                    passportLogFacade.buildLog(
                        "auth_end",
                        securityRespInfo.code,
                        securityRespInfo.message,
                        false,
                        "2"
                    ), statExt
                ).send()

                val logBody = MetaLogFactory.create(
                    "realman", "result", null,
                    securityRespInfo.code, securityRespInfo.message, null, false
                )
                val resultMetaLog = StatReporter.metaLog(logBody, statExt)
                resultMetaLog.add(
                    "button_name",
                    "startRPVerify"
                )
                resultMetaLog.commitToCustom()
            }
        } else {
            // This covers a failed call or a nested isSuccess that was not true.
            val securityRespInfo = SecurityRespInfo.warp()
            // When the data is null, as after a transport failure, the code is
            // SECURITY_AUTH_NETWORK_EXCEPTION. When data came back but reported failure, its own
            // code is used instead.
            securityRespInfo.code = if (sdkGetTokenRsp.getData() != null) sdkGetTokenRsp.getData()
                ?.getCode()
            else "SECURITY_AUTH_NETWORK_EXCEPTION"
            // The message combines the outer errorNo and errorMsg with the data's code and msg. If
            // data is null, those last two become "null" through string concatenation.
            securityRespInfo.message = "接口调用失败，errorCode:" + sdkGetTokenRsp.errorNo + ",errorMsg:" + sdkGetTokenRsp.errorMsg + " code:" + sdkGetTokenRsp.getData()
                ?.getCode() + ",errorMsg:" + sdkGetTokenRsp.getData()
                ?.getMsg() + "}"
            // As in the other failure paths, the listener is told before the auth_end report and
            // the realman result meta log are committed.
            listener.onFinish(false, securityRespInfo)

            StatReporter.report(
                passportLogFacade.buildLog(
                    "auth_end",
                    securityRespInfo.code,
                    securityRespInfo.message,
                    false,
                    "2"
                ), statExt
            ).send()

            val logBody = MetaLogFactory.create(
                "realman", "result", null,
                securityRespInfo.code, securityRespInfo.message, null, false
            )
            val resultMetaLog = StatReporter.metaLog(logBody, statExt)
            resultMetaLog.add(
                "button_name",
                "startRPVerify"
            )
            resultMetaLog.commitToCustom()
        }
    }
}
