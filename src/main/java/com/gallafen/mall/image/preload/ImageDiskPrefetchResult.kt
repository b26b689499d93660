/*
 * The outcome of one batch: the URLs the engine reports as succeeded and as failed.
 */
package com.gallafen.mall.image.preload

data class ImageDiskPrefetchResult(
    val succeededUrls: Set<String>,
    val failedUrls: Set<String>,
)
