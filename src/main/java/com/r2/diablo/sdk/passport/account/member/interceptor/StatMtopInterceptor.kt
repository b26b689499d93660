/*
 * Records timing and outcome statistics for asynchronous passport member MTOP requests by wrapping
 * the caller's listener. interceptWithCallback filters by API name, logs a start event, and then
 * enqueues the request with a wrapper. The wrapper forwards each callback to the original
 * listener, then logs success or failure with elapsed time, trace id and network state. All
 * logging goes through stat, which swallows exceptions so that statistics cannot break the
 * request. The synchronous intercept path only proceeds and records nothing.
 */
package com.r2.diablo.sdk.passport.account.member.interceptor

import android.os.SystemClock

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.account.member.utils.getNetworkType
import com.taobao.tao.remotebusiness.IRemoteBaseListener

import logging.Logger

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

class StatMtopInterceptor : Interceptor {
    companion object {
        const val TAG = "StatMtopInterceptor"
    }

    /**
     * Builds one mtop_request_analysis event and adds optional fields only when they are
     * meaningful, so a start call with zero duration and an empty code yields just the api, step
     * and network parameters.
     */
    private fun stat(
        step: String,
        api: String,
        eagleEyeTraceId: String,
        duration: Long? = null,
        errorCode: String? = null,
        errorMsg: String? = null,
        isSystemError: Boolean = false
    ) {
        try {
            Logger.log(
                "${TAG}: " + " api = $api, step = $step, duration = $duration, eagleEyeTraceId = $eagleEyeTraceId, " +
                        "errorCode = $errorCode, errorMsg = $errorMsg, isSystemError = $isSystemError"
            )
            val log = PassportStatLogger.buildLog("mtop_request_analysis")
            log.addParam("a1", api)
            log.addParam("a2", step)
            if (duration != null && duration > 0) {
                log.addParam("a3", duration)
            }
            if (eagleEyeTraceId.isNotEmpty()) {
                log.addParam("a5", eagleEyeTraceId)
            }
            // Error code, message and the system-error flag are written together, and all three
            // are omitted when the code is null or empty, as on success and start.
            if (errorCode != null && errorCode.isNotEmpty()) {
                log.addParam("code", errorCode)
                log.addParam("msg", errorMsg)
                log.addParam("a6", if (isSystemError) "1" else "0")
            }
            // The first element of the pair becomes a7 as "1" or "0", and the second is logged
            // unchanged as a8.
            val networkType = getNetworkType()
            log.addParam("a7", if (networkType.first) "1" else "0")
            log.addParam("a8", networkType.second)
            log.commitAsyncTimed()
        } catch (e: Exception) {
        }
    }

    override fun interceptWithCallback(
        chain: Interceptor.Chain?,
        listener: IRemoteBaseListener?,
    ) {
        if (chain == null) {
            return
        }
        val request = chain?.request() ?: return
        val apiName = request?.request?.apiName ?: ""

        // Taken before enqueue so that each callback's duration spans the whole request;
        // uptimeMillis is not affected by wall-clock changes.
        val startTime = SystemClock.uptimeMillis()
        // Only APIs under the mtop.ieu.member.passport prefix are measured, and the client log API
        // is excluded; a missing API name becomes empty and so passes straight through.
        if (!apiName.startsWith("mtop.ieu.member.passport") || "mtop.ieu.member.passport.client.log" == apiName) {
            // do nothing
            chain.enqueue(request, listener)
        } else {
            stat("start", apiName, "", 0L, "", "")
            chain.enqueue(request,  object : IRemoteBaseListener {
                override fun onError(code: Int, response: MtopResponse?, extra: Any?) {
                    // The original listener runs first, so the measured duration also includes its
                    // handling time; the logged api name comes from the response and is empty when
                    // the response is null.
                    listener?.onError(code, response, extra)
                    val duration = SystemClock.uptimeMillis() - startTime
                    stat(
                        "failure",
                        response?.api ?: "",
                        response?.headerFields?.let { it["EagleEye-TraceId"] ?: it["eagleeye_traceId"] }?.getOrNull(0) ?: "",
                        duration,
                        response?.retCode,
                        response?.retMsg,
                    )
                }

                override fun onSuccess(
                    code: Int,
                    response: MtopResponse?,
                    data: BaseOutDo?,
                    extra: Any?
                ) {
                    listener?.onSuccess(code, response, data, extra)
                    val duration = SystemClock.uptimeMillis() - startTime
                    stat(
                        "success",
                        response?.api ?: "",
                        response?.headerFields?.let { it["EagleEye-TraceId"] ?: it["eagleeye_traceId"] }?.getOrNull(0) ?: ""
                        ,
                        duration,
                        null,
                        null,
                    )
                }

                // Logs the same failure step as onError but with isSystemError set to true, so a6
                // becomes "1" whenever a return code is present.
                override fun onSystemError(code: Int, response: MtopResponse?, extra: Any?) {
                    listener?.onSystemError(code, response, extra)
                    val duration = SystemClock.uptimeMillis() - startTime
                    stat(
                        "failure",
                        response?.api ?: "",
                        response?.headerFields?.let { it["EagleEye-TraceId"] ?: it["eagleeye_traceId"] }?.getOrNull(0) ?: "",
                        duration,
                        response?.retCode,
                        response?.retMsg,
                        true
                    )
                }
            })
        }
    }


    /**
     * Synchronous requests pass through untouched, and a null chain gives a null response.
     */
    override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
        if (chain == null) {
            return null
        }
        return chain.proceed(chain.request())
    }
}
