/*
 * Resumes the suspended request coroutine with the Bundle passed to onResultCallback. Before
 * resuming, it posts true to safeExt's loading LiveData when safeExt is not null.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import android.os.Bundle
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import biometric.SafeExt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import logging.Logger2

/**
 * 收到结果回调时，以结果恢复挂起的请求协程
 */
class MobileAuthResultCallback(
    private val continuation: Continuation<Any?>,
    private val safeExt: SafeExt?,
    private val nextUrl: String? ,
) :
    IResultListener.ResultCallback() {
    override fun onResultCallback(result: Bundle?) {
        Logger2.logD("safeApiCall resumeCoroutine time ${System.currentTimeMillis()}")
        safeExt?.loading?.postValue(true)
        // A Continuation may be resumed only once, so this callback must fire at most once per
        // instance.
        continuation.resume(result)
    }

}
