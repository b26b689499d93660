/*
 * Adapts OkHttp's Callback to a cancellable continuation, resuming only while the continuation is
 * still active.
 */
package com.gallafen.mall.downloader

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class ResponseCallback(
    private val continuation: CancellableContinuation<Response>
) : Callback {
    override fun onFailure(call: Call, exception: IOException) {
        if (continuation.isActive) {
            continuation.resumeWithException(exception)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (continuation.isActive) {
            // The response is closed if it arrives after cancellation or is dropped during resume,
            // so its connection is released.
            continuation.resume(response) { response.close() }
        } else {
            response.close()
        }
    }

}
