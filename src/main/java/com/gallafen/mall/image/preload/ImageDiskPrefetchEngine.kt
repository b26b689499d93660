/*
 * The asynchronous call the preloader sends each batch through, with results reported by callback.
 */
package com.gallafen.mall.image.preload

interface ImageDiskPrefetchEngine {
    fun prefetch(urls: List<String>, callback: (ImageDiskPrefetchResult) -> Unit)
}
