/*
 * Wraps a coroutine context as a closable scope for use with use blocks. Close cancels the
 * context, and any exception thrown while cancelling is logged instead of propagated.
 */
package com.gallafen.mall.utils

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import log.logE3

class CancellableScope(coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = coroutineContext
    override fun close() {
        try {
            coroutineContext.cancel()
        } catch (e: Exception) {
            e.logE3()
        }
    }
}
