/*
 * Asks the probe service to test a list of library files and suspends until the service answers
 * through a ResultReceiver or the timeout expires. The caller gets true only when result code 1
 * arrives in time. A null start, an exception from startService, any other code or a timeout gives
 * false. Each resume is guarded by an isActive check, so only the first outcome is used.
 */
package com.gallafen.mall.norrevex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.gallafen.mall.norrevex.probe.NorreVexProbeService
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class NorreVexProbeClient(private val context: Context) {
    /**
     * withTimeoutOrNull cancels the wait and yields null on timeout, and the trailing elvis turns
     * that null into false.
     */
    suspend fun probe(files: List<File>, timeoutMillis: Long): Boolean = withTimeoutOrNull(timeoutMillis) {
        suspendCancellableCoroutine { continuation ->
            val handler = Handler(Looper.getMainLooper())
            // The main-looper handler delivers onReceiveResult on the main thread; a result
            // arriving after the timeout or after a false resume is dropped.
            val resultReceiver = object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (continuation.isActive) {
                        // Result code 1 signals a successful probe.
                        continuation.resume(resultCode == 1)
                    }
                }
            }
            val intent = Intent(context, NorreVexProbeService::class.java).apply {
                // Absolute paths are sent, not the canonical paths the loader uses.
                putStringArrayListExtra("dynamic_so_paths", ArrayList(files.map { it.absolutePath }))
                putExtra("dynamic_so_receiver", resultReceiver)
            }
            try {
                // startService returns null when no matching service exists, so the call resolves
                // false at once instead of waiting out the timeout.
                if (context.startService(intent) == null && continuation.isActive) {
                    continuation.resume(false)
                }
            } catch (e: Exception) {
                if (continuation.isActive) {
                    continuation.resume(false)
                }
            }
        }
    } ?: false
}
