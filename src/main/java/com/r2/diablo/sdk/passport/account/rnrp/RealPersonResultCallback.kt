/*
 * Receives the outcome of the verification started by RealPersonResponseHandler and decides
 * whether to go on to the submit step. Only an AUDIT_PASS result continues: it calls
 * submitRealPerson with the stored real name token and a RealPersonDataCallback, which reports the
 * final result. Errors and any other result end the flow with onFinish(false, …), a track event
 * and a stat log.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.passport.putStatExt as putLogExt
import app.passport.putStatExt
import com.alibaba.security.realidentity.RPResult
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.api.dto.response.security.StartRealPersonRespDTO
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import passport.PassportTrack

/**
 * handler and responseData are public because RealPersonDataCallback reads the listener, extInfo
 * and ticketId through this object.
 */
internal class RealPersonResultCallback(
    val handler: RealPersonResponseHandler,
    private val realNameToken: String,
    val responseData: StartRealPersonRespDTO
) : IDataCallback<RPResult> {

    override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
        val info = SecurityRespInfo.warp()
        info.code = code
        // The code is passed through as given, while the error message is appended to a fixed
        // prefix.
        info.message = "实人认证失败 $errorMsg"
        handler.request.listener.onFinish(false, info)

        PassportTrack.build("realman", "result", result = false, code = info.code, msg = info.message)
            .putStatExt(handler.request.extInfo)
            .add("button_name", "startRealPersonByNative").commitToCustom()
        PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1", "1")
            .putLogExt(handler.request.extInfo).commitAsyncTimed()
    }

    override fun onData(rpResult: RPResult?) {
        // The comparison is by equality with the constant, so a null result falls through to the
        // failure branch.
        if (RPResult.AUDIT_PASS == rpResult) {
            // start submit
            handler.request.service.submitRealPerson(handler.request.requestId, realNameToken, RealPersonDataCallback(this))
        } else {
            val info = SecurityRespInfo.warp()
            info.code = "FAILURE"
            // The code is fixed at FAILURE. The message comes from the RPResult, or is an empty
            // string when the result is null.
            info.message = rpResult?.message ?: ""

            handler.request.listener.onFinish(false, info)

            PassportTrack.build("realman", "result", result = false, code = info.code, msg = info.message)
                .putStatExt(handler.request.extInfo)
                .add("button_name", "startRealPersonByNative").commitToCustom()
            PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1")
                .putLogExt(handler.request.extInfo).commitAsyncTimed()
        }
    }

}
