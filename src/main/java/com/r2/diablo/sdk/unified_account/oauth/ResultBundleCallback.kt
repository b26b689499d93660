package com.r2.diablo.sdk.unified_account.oauth

import android.os.Bundle
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a suspended caller with the result bundle of the page it opened (null when the page
 * closed without one), so a page's result can be awaited.
 */
class ResultBundleCallback<T : Bundle?>(private val continuation: Continuation<T>) : IResultListener.ResultCallback() {
    @Suppress("UNCHECKED_CAST")
    override fun onResultCallback(bundle: Bundle?) {
        continuation.resume(bundle as T)
    }
}
