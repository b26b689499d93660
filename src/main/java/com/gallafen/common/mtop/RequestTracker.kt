/*
 * Logs the lifecycle of one network request as "request_analysis" tech events through
 * BizLogBuilder. start records the api, a start time and a fresh request id, and the outcome
 * methods reuse all three, so start must run before success, fail or failWithBizCode. Every event
 * tagged with the same k6 id can then be joined, and each outcome event also carries the elapsed
 * duration.
 */
package com.gallafen.common.mtop

import android.os.SystemClock
import com.gallafen.common.stat.BizLogBuilder
import java.util.UUID

class RequestTracker(private val type: String) {
    private var api: String? = null
    /**
     * Stays -1 until start runs, so an outcome reported without start measures its duration from
     * -1.
     */
    private var startTime = -1L
    private var requestId = ""

    fun start(api: String) {
        this.api = api
        // uptimeMillis is a monotonic clock, so changes to the wall clock do not skew the measured
        // duration.
        startTime = SystemClock.uptimeMillis()
        // A new id is drawn on every start, so reusing one tracker for a later request starts a
        // new correlation id.
        requestId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("request_analysis")
            .addArg("type", type)
            .addArg("k2", api)
            .addArg("k3", "start")
            .addArg("k6", requestId)
            .commit()
    }

    fun success() {
        BizLogBuilder.createTech("request_analysis")
            .addArg("k2", api)
            .addArg("k3", "success")
            .addArg("k6", requestId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("type", type)
            .commit()
    }

    fun fail(code: String, msg: String) {
        BizLogBuilder.createTech("request_analysis")
            .addArg("k2", api)
            .addArg("k3", "failure")
            .addArg("k6", requestId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("code", code)
            .addArg("message", msg)
            .addArg("type", type)
            .commit()
    }

    /**
     * Sends the same fields as fail, plus a business-level code and message under k8 and k9.
     */
    fun failWithBizCode(code: String, msg: String, bizCode: String, bizMsg: String) {
        BizLogBuilder.createTech("request_analysis")
            .addArg("k2", api)
            .addArg("k3", "failure")
            .addArg("k6", requestId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("code", code)
            .addArg("message", msg)
            .addArg("k8", bizCode)
            .addArg("k9", bizMsg)
            .addArg("type", type)
            .commit()
    }
}
