/*
 * Keeps a bounded, deduplicated queue of http and https image URLs and feeds them to an
 * ImageDiskPrefetchEngine in small batches, with one batch in flight at a time. prefetch puts new
 * URLs ahead of the waiting ones, while prefetchReplacing discards the waiting ones; both then try
 * to start a batch. The engine callback, or an exception thrown by the engine, ends a batch
 * through onBatchFinished. That method remembers the succeeded URLs in a capacity-bounded
 * most-recently-used set and starts the next batch. All queue state changes under one lock, and
 * the engine is called outside it.
 */
package com.gallafen.mall.image.preload

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

class BoundedImageDiskPreloader(
    private val maxPendingCount: Int,
    private val batchSize: Int,
    private val completedCapacity: Int,
    private val engine: ImageDiskPrefetchEngine,
) {
    @JvmOverloads
    constructor(
        maxPendingCount: Int = IMAGE_DISK_PREFETCH_MAX_PENDING_COUNT,
        batchSize: Int = IMAGE_DISK_PREFETCH_BATCH_SIZE,
        completedCapacity: Int = IMAGE_DISK_PREFETCH_COMPLETED_CAPACITY,
    ) : this(maxPendingCount, batchSize, completedCapacity, PhenixImageDiskPrefetchEngine)

    init {
        require(maxPendingCount > 0) { "maxPendingCount must be greater than 0" }
        require(batchSize > 0) { "batchSize must be greater than 0" }
        require(completedCapacity > 0) { "completedCapacity must be greater than 0" }
        require(batchSize <= maxPendingCount) { "batchSize must not exceed maxPendingCount" }
    }

    private val lock = Any()
    private val pendingUrls = ArrayDeque<String>()
    /**
     * Mirrors pendingUrls as a set, so enqueueUrl can reject a duplicate without scanning the
     * deque; the two are always cleared and popped together.
     */
    private val queuedUrls = linkedSetOf<String>()
    /**
     * Insertion order doubles as recency order: touchCompleted moves an entry to the end, and
     * trimCompleted evicts from the front.
     */
    private val completedUrls = linkedSetOf<String>()
    private var inFlightBatch: ActiveBatch? = null
    /**
     * Raised by reset and prefetchReplacing and copied into each ActiveBatch. A batch started
     * after a raise therefore never equals one started before it, even with the same URLs.
     */
    private var generation: Long = 0L

    /**
     * Drops only the waiting URLs. The in-flight batch keeps running and its successes are still
     * recorded, and completed URLs stay remembered.
     */
    fun reset() {
        synchronized(lock) {
            generation += 1
            pendingUrls.clear()
            queuedUrls.clear()
        }
    }

    fun prefetch(urls: List<String>) {
        val batch = normalizeUrls(urls)
        if (batch.isEmpty()) return
        val nextBatch = synchronized(lock) {
            val activeBatch = inFlightBatch
            val inFlightUrls = (activeBatch?.urls ?: emptyList()).toSet()
            val currentPendingUrls = pendingUrls.toList()
            pendingUrls.clear()
            queuedUrls.clear()

            // New URLs go ahead of the ones that were already waiting
            val mergedUrls = linkedSetOf<String>()
            // A URL in the running batch, or one remembered as completed, is skipped;
            // touchCompleted also marks it as recently used.
            batch.forEach { url ->
                if (url in inFlightUrls || touchCompleted(url)) {
                    return@forEach
                }
                mergedUrls += url
            }
            currentPendingUrls.forEach { url ->
                if (url in inFlightUrls || touchCompleted(url)) {
                    return@forEach
                }
                mergedUrls += url
            }

            // New URLs come first, so the cap drops the oldest waiting ones. With 10 waiting and 8
            // new, the 8 new URLs survive along with the first 7 waiting ones.
            mergedUrls.asSequence().take(maxPendingCount).forEach(::enqueueUrl)
            // Returns null while a batch is running, and the merged queue then waits for
            // onBatchFinished.
            takeNextBatch()
        }
        startBatch(nextBatch)
    }

    /**
     * Unlike prefetch, an empty or all-invalid list still clears the queue, and URLs in the
     * running batch are not filtered out.
     */
    fun prefetchReplacing(urls: List<String>) {
        val batch = normalizeUrls(urls)
        val nextBatch = synchronized(lock) {
            generation += 1
            pendingUrls.clear()
            queuedUrls.clear()
            batch.forEach { url ->
                if (touchCompleted(url)) return@forEach
                enqueueUrl(url)
            }
            takeNextBatch()
        }
        startBatch(nextBatch)
    }

    private fun normalizeUrls(urls: List<String>): List<String> {
        return urls.asSequence()
            .map(String::trim)
            .filter(::isHttpUrl)
            .distinct()
            .take(maxPendingCount)
            .toList()
    }

    private fun enqueueUrl(url: String) {
        if (queuedUrls.add(url)) {
            pendingUrls.addLast(url)
        }
    }

    // Only one batch is in flight at a time
    private fun takeNextBatch(): ActiveBatch? {
        if (inFlightBatch != null) return null

        // Pops up to batchSize URLs and skips completed ones. With [A, B, C, D] waiting, batch
        // size 3 and B completed, the batch is [A, C, D] and nothing is left waiting.
        val nextUrls = buildList {
            while (pendingUrls.isNotEmpty() && size < batchSize) {
                val nextUrl = pendingUrls.removeFirst()
                queuedUrls.remove(nextUrl)
                if (touchCompleted(nextUrl)) continue
                add(nextUrl)
            }
        }
        if (nextUrls.isEmpty()) return null
        return ActiveBatch(generation = generation, urls = nextUrls).also { inFlightBatch = it }
    }

    private fun startBatch(batch: ActiveBatch?) {
        batch ?: return

        // Whichever comes first, the engine callback or the catch block, ends the batch, and any
        // later one is ignored, so inFlightBatch is cleared only once.
        val callbackDelivered = AtomicBoolean(false)
        try {
            engine.prefetch(batch.urls) { result ->
                if (callbackDelivered.compareAndSet(false, true)) {
                    onBatchFinished(batch, result)
                }
            }
        } catch (e: Throwable) {
            if (callbackDelivered.compareAndSet(false, true)) {
                onBatchFinished(
                    activeBatch = batch,
                    result = ImageDiskPrefetchResult(
                        succeededUrls = emptySet(),
                        failedUrls = batch.urls.toSet(),
                    ),
                )
            }
        }
    }

    private fun onBatchFinished(
        activeBatch: ActiveBatch,
        result: ImageDiskPrefetchResult,
    ) {
        val nextBatch = synchronized(lock) {
            // A result for a batch that is no longer the in-flight one changes nothing.
            if (inFlightBatch != activeBatch) {
                return
            }

            inFlightBatch = null
            // Only successes are remembered. Failed URLs are neither recorded nor requeued, so a
            // later prefetch can request them again.
            activeBatch.urls.asSequence()
                .filter(result.succeededUrls::contains)
                .forEach { url ->
                    completedUrls.remove(url)
                    completedUrls.add(url)
                }
            trimCompleted()
            takeNextBatch()
        }
        startBatch(nextBatch)
    }

    // Moves a completed URL to the most recent position; returns whether it was completed
    private fun touchCompleted(url: String): Boolean {
        if (completedUrls.remove(url)) {
            completedUrls.add(url)
            return true
        }
        return false
    }

    // Drops the least recently used completed URLs beyond the capacity
    private fun trimCompleted() {
        // With capacity 45 and 46 entries, one pass removes the least recently touched URL.
        while (completedUrls.size > completedCapacity) {
            val iterator = completedUrls.iterator()
            if (!iterator.hasNext()) return
            iterator.next()
            iterator.remove()
        }
    }

    private fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://") || url.startsWith("https://")
    }

    data class ActiveBatch(
        val generation: Long,
        val urls: List<String>,
    )

    private companion object {
        const val IMAGE_DISK_PREFETCH_MAX_PENDING_COUNT = 15
        const val IMAGE_DISK_PREFETCH_BATCH_SIZE = 3
        const val IMAGE_DISK_PREFETCH_COMPLETED_CAPACITY = 45
    }
}
