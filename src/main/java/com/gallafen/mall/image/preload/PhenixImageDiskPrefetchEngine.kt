/*
 * Adapts the Phenix preload request to ImageDiskPrefetchEngine. An empty list is answered at once
 * with empty sets. Otherwise the request's event is turned into sets of succeeded and failed URLs.
 * A per-call AtomicBoolean lets the callback run at most once, whether the result comes from an
 * event or from an exception thrown in the try block.
 */
package com.gallafen.mall.image.preload

import com.taobao.phenix.intf.Phenix
import com.taobao.phenix.intf.event.PrefetchEvent
import java.util.concurrent.atomic.AtomicBoolean

object PhenixImageDiskPrefetchEngine : ImageDiskPrefetchEngine {
    override fun prefetch(urls: List<String>, callback: (ImageDiskPrefetchResult) -> Unit) {
        if (urls.isEmpty()) {
            callback(ImageDiskPrefetchResult(succeededUrls = emptySet(), failedUrls = emptySet()))
            return
        }

        val callbackDelivered = AtomicBoolean(false)
        try {
            val request = Phenix.instance().preload("common", urls)
            request.a { event ->
                deliverResult(callbackDelivered, callback, event)
            }.b()
        } catch (e: Throwable) {
            // If an event already delivered a result before the throw, this failure result is
            // dropped.
            if (callbackDelivered.compareAndSet(false, true)) {
                callback(
                    ImageDiskPrefetchResult(
                        succeededUrls = emptySet(),
                        failedUrls = urls.toSet(),
                    ),
                )
            }
        }
    }

    private fun deliverResult(
        callbackDelivered: AtomicBoolean,
        callback: (ImageDiskPrefetchResult) -> Unit,
        event: PrefetchEvent,
    ): Boolean {
        if (callbackDelivered.compareAndSet(false, true)) {
            callback(
                ImageDiskPrefetchResult(
                    succeededUrls = event.listOfSucceeded.orEmpty().toSet(),
                    failedUrls = event.listOfFailed.orEmpty().toSet(),
                ),
            )
        }
        return false
    }
}
