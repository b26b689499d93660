/*
 * Logs the start, success and failure of one album analysis request as tech logs tagged with a
 * fixed type. reportStart must come first: it stores the request, a new random trace id and a
 * start time. The later reports reuse these values to link their events and to compute the
 * duration.
 */
package album.analysis

import android.os.SystemClock
import com.gallafen.common.stat.BizLogBuilder
import java.util.UUID

class AlbumAnalysisTracker(private val type: String) {
    private var startTime: Long = -1L
    private var traceId: String = ""
    private var api: String? = null

    fun reportStart(request: String?) {
        api = request
        // Uptime millis is monotonic, so changes to the wall clock do not affect the duration
        // computed from this start.
        startTime = SystemClock.uptimeMillis()
        traceId = UUID.randomUUID().toString()
        BizLogBuilder.createTech("album_analysis")
            .addArg("type", type)
            .addArg("", request)
            .addArg("", "start")
            .addArg("", traceId)
            .commit2()
    }

    fun reportSuccess(size: Int?) {
        BizLogBuilder.createTech("album_analysis")
            .addArg("", api)
            .addArg("", "success")
            .addArg("size", size)
            .addArg("", traceId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("type", type)
            .commit2()
    }

    fun reportFailure(code: String?, message: String?) {
        BizLogBuilder.createTech("album_analysis")
            .addArg("", api)
            .addArg("", "failure")
            .addArg("", traceId)
            .addArg("duration", SystemClock.uptimeMillis() - startTime)
            .addArg("code", code)
            .addArg("message", message)
            .addArg("type", type)
            .commit2()
    }
}
