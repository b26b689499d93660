/*
 * Turns a result-listener callback into the resumption of a suspended coroutine. When the result
 * Bundle arrives, it posts true to the optional loading live data and then resumes the held
 * continuation with that Bundle.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Bundle
import biometric.SafeExt
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import logging.DebugLog
import kotlin.coroutines.Continuation

class LoginByBiometricResultListener(
    private val continuation: Continuation<Any?>,
    private val safeExt: SafeExt?,
    private val nextUrl: String?,
    private val isTranslateScreen: Boolean,
) : IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle) {
        DebugLog.log("safeApiCall resumeCoroutine time " + System.currentTimeMillis())
        safeExt?.loadingLive?.postValue(true)
        continuation.resumeWith(Result.success(result))
    }
}
