package com.gallafen.mall.share

import kotlinx.coroutines.CoroutineExceptionHandler
import log.AppLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Error handler of the share sheet's publish task: a media download or copy that fails ends the
 * share as a resource error (code 10002) on the main thread.
 */
class ShareExceptionHandler(
    key: CoroutineContext.Key<CoroutineExceptionHandler>,
    private val activity: ShareActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppLog.error(exception)
        activity.runOnUiThread { activity.handleResourceError(null) }
    }
}
