/*
 * Logs one image analysis as image_analysis tech events, tagged with the type given at
 * construction. onStart records the api and an uptime timestamp and makes a fresh traceId;
 * onSuccess and onFail reuse all three to log the result and the time since that start, so they
 * belong after onStart. A second onStart replaces every recorded value.
 */
package com.gallafen.common.mtop

import android.os.SystemClock
import com.gallafen.common.stat.BizLogBuilder
import java.util.UUID

class ImageAnalysisTracker(private val type: String) {
    private var api: String? = null
    private var startTime = -1L
    private var traceId = ""
    fun onStart(api: String?) {
        this.api = api
        // uptimeMillis is monotonic, so a wall-clock change between start and finish cannot skew
        // the duration.
        startTime = SystemClock.uptimeMillis()
        // A new traceId per onStart links this start to the following success or failure.
        traceId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("image_analysis")
            .addArg("type", type)
            .addArg("k2", api)
            .addArg("k3", "start")
            .addArg("k6", traceId)
            .commit2()
    }

    /**
     * Without a prior onStart, api is null and duration is computed from -1.
     */
    fun onSuccess() {
        BizLogBuilder.createTech("image_analysis")
            .addArg("k2", api)
            .addArg("k3", "success")
            .addArg("k6", traceId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("type", type)
            .commit2()
    }

    /**
     * Same fields as onSuccess, with stage failure and the given message added; for example,
     * onStart at 1000 ms and onFail at 1250 ms logs duration 250.
     */
    fun onFail(msg: String?) {
        BizLogBuilder.createTech("image_analysis")
            .addArg("k2", api)
            .addArg("k3", "failure")
            .addArg("k6", traceId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("message", msg)
            .addArg("type", type)
            .commit2()
    }
}
