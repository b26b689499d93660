/*
 * Turns a one-shot result callback into the resumption of a suspended coroutine. When the Bundle
 * arrives, it logs the time, posts true to the SafeExt state, then resumes with that Bundle or
 * null.
 */
package com.r2.diablo.sdk.unified_account.oauth

import android.os.Bundle
import applog.AppLog
import biometric.SafeExt
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SafeApiCallResultCallback(
    private val continuation: Continuation<Any?>,
    private val safeExt: SafeExt?,
    private val nextUrl: String?,
    private val isTranslateScreen: Boolean
) : IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle?) {
        AppLog.log("safeApiCall resumeCoroutine time " + System.currentTimeMillis())
        safeExt?.stateLiveData?.postValue(true)
        // A continuation may be resumed only once, so a second callback on the same instance
        // throws IllegalStateException.
        continuation.resume(result)
    }
}
