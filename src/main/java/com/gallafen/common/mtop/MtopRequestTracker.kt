/*
 * Records one request's lifecycle as "request_analysis" stat events. start saves the api name, a
 * start time and a fresh random trace id. Each report method then sends an event carrying that
 * same api and trace id, so the start event and the outcome event can be joined. Duration is
 * measured against startTime, so start has to run before any report. The state is per instance, so
 * calling start again replaces the previous trace.
 */
package com.gallafen.common.mtop

import android.os.SystemClock
import com.gallafen.common.stat.StatBuilder
import java.util.UUID

/**
 * Mtop 请求链路跟踪
 */
@Suppress("unused")
class MtopRequestTracker(private val type: String) {
    private var traceId: String = ""
    private var apiName: String? = null
    /**
     * -1 means start has not run yet; a report sent before start gets a duration of current uptime
     * plus 1 and an empty trace id.
     */
    private var startTime: Long = -1

    /**
     * 请求开始
     */
    fun start(api: String?) {
        apiName = api
        // uptimeMillis is monotonic and ignores wall-clock changes, but it does not count time
        // spent in deep sleep.
        startTime = SystemClock.uptimeMillis()
        traceId = UUID.randomUUID().toString()
        StatBuilder.create("request_analysis")
            .put("type", type).put("k2", api).put("k3", "start").put("k6", traceId).commit()
    }

    /**
     * 请求成功
     */
    fun reportSuccess() {
        StatBuilder.create("request_analysis")
            .put("k2", apiName)
            .put("k3", "success")
            .put("k6", traceId)
            .put("duration", SystemClock.uptimeMillis() - startTime)
            .put("type", type)
            .commit()
    }

    /**
     * 技术错误
     * @param code ret error code
     * @param msg ret error message
     */
    fun reportFailure(code: String?, msg: String?) {
        StatBuilder.create("request_analysis")
            .put("k2", apiName)
            .put("k3", "failure")
            .put("k6", traceId)
            .put("duration", SystemClock.uptimeMillis() - startTime)
            .put("code", code)
            .put("message", msg)
            .put("type", type)
            .commit()
    }


    /**
     * 业务错误
     * @param retCode ret code
     * @param retMsg ret message
     * @param bizCode business error code
     * @param bizMsg business error message
     */
    fun reportBizFailure(retCode: String?, retMsg: String?, bizCode: String?, bizMsg: String?) {
        // Uses the same "failure" k3 value as reportFailure; only the k8 and k9 business fields
        // tell the two apart.
        StatBuilder.create("request_analysis")
            .put("k2", apiName)
            .put("k3", "failure")
            .put("k6", traceId)
            .put("duration", SystemClock.uptimeMillis() - startTime)
            .put("code", retCode)
            .put("message", retMsg)
            .put("k8", bizCode)
            .put("k9", bizMsg)
            .put("type", type)
            .commit()
    }
}
