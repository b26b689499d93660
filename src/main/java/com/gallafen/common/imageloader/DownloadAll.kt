/*
 * Downloads every URL concurrently on the IO dispatcher and, once all finish, sorts each outcome
 * into the caller's saved-path list or failed-URL list.
 */
package com.gallafen.common.imageloader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun downloadAll(
    fileUrls: List<String>,
    savePath: String,
    savedPaths: MutableList<String>,
    failedUrls: MutableList<String>
) = coroutineScope {
    val results = fileUrls.map { url ->
        async(Dispatchers.IO) { downloadOne(url, savePath) }
    }.awaitAll()
    // The lists are appended only here, after awaitAll, in input URL order, never from the worker
    // coroutines.
    results.forEach { (file, failedUrl) ->
        if (file != null) savedPaths.add(file)
        else if (failedUrl != null) failedUrls.add(failedUrl)
    }
}
