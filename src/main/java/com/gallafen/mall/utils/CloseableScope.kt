/*
 * Adapts a given CoroutineContext into a CoroutineScope that can also be closed, for example with
 * use, to cancel its coroutines.
 */
package com.gallafen.mall.utils

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import logging.Logger2

class CloseableScope(private val context: CoroutineContext): Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

    override fun close() {
        try {
            // Cancels the context's Job, and any exception is logged rather than thrown out of
            // close.
            coroutineContext.cancel()
        } catch (e: Exception) {
            Logger2.logError(e)
        }
    }

}
