/*
 * Reports the outcome of the final submit step of real person verification to the listener of the
 * original request, which it reaches through the result callback's handler. Both paths build a
 * SecurityRespInfo, call onFinish on the listener, and then record a PassportTrack event and a
 * PassportStatLogger log tagged with the request's extInfo.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import app.passport.putStatExt as putLogExt
import app.passport.putStatExt
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.SecurityRespInfo
import passport.PassportTrack

internal class RealPersonDataCallback(
    private val callback: RealPersonResultCallback
) : IDataCallback<Boolean> {
    /**
     * The submit error code and message are passed through unchanged, so the caller sees the
     * service's own code rather than a fixed one.
     */
    override fun onError(code: String?, errorMsg: String?, vararg extra: Any?) {
        val info = SecurityRespInfo.warp()
        info.code = code
        info.message = errorMsg
        callback.handler.request.listener.onFinish(false, info)

        PassportTrack.build("realman", "result", result = false, code = info.code, msg = info.message)
            .putStatExt(callback.handler.request.extInfo)
            .add("button_name", "startRealPersonByNative").commitToCustom()
        PassportStatLogger.buildLog("realperson_end", info.code, info.message, false, "1")
            .putLogExt(callback.handler.request.extInfo).commitAsyncTimed()
    }

    /**
     * The Boolean result is never inspected, so any data delivery counts as success. The ticketId
     * from the start response is returned as JSON in info.data: a ticketId of t1 gives
     * {"ticketId":"t1"}.
     */
    override fun onData(result: Boolean?) {
        val listener = callback.handler.request.listener
        val info = SecurityRespInfo.warp()
        info.code = "SUCCESS"
        info.message = "实人认证成功!"
        info.data = JSONObject().apply {
            put("ticketId", callback.responseData.ticketId)
        }.toJSONString()
        listener.onFinish(true, info)

        PassportTrack.build("realman", "result", result = true)
            .putStatExt(callback.handler.request.extInfo)
            .add("button_name", "startRealPersonByNative")
            .commitToCustom()
        PassportStatLogger.buildLog("realperson_end", "SUCCESS", "实人认证成功", true, "1")
            .putLogExt(callback.handler.request.extInfo)
            .commitAsyncTimed()
    }
}
