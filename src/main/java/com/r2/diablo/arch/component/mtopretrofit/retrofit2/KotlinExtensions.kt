@file:JvmName("KotlinExtensions")

package com.r2.diablo.arch.component.mtopretrofit.retrofit2

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import response.ApiResponse

/**
 * Runs the call and suspends until its ApiResponse comes; cancelling the coroutine cancels the
 * call. Retrofit calls this for suspend service methods.
 */
suspend fun <T> Call<T>.await(): ApiResponse<T> = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: ApiResponse<T>) {
            continuation.resume(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            continuation.resumeWithException(t)
        }
    })
}
