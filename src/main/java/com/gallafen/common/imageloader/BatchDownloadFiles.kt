/*
 * Wraps a batch download of URLs into one directory as a cold flow that emits exactly one summary
 * result each time it is collected.
 */
package com.gallafen.common.imageloader

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun batchDownloadFiles(
    fileUrls: List<String>,
    clearBeforeSave: Boolean,
    savePath: String
): Flow<ImageUtils.BatchSaveResult> = flow {
    // An empty list emits an all-zero result and returns without touching the directory.
    if (fileUrls.isEmpty()) {
        emit(
            ImageUtils.BatchSaveResult(
                successCount = 0,
                failedCount = 0,
                savedPaths = emptyList(),
                failedUrls = emptyList()
            )
        )
        return@flow
    }
    if (clearBeforeSave) ImageUtils.recreateDirectory(savePath)
    val savedPaths = mutableListOf<String>()
    val failedUrls = mutableListOf<String>()
    downloadAll(fileUrls, savePath, savedPaths, failedUrls)
    // Counts are the list sizes, e.g. three URLs with one failure give successCount 2 and
    // failedCount 1.
    emit(
        ImageUtils.BatchSaveResult(
            successCount = savedPaths.size,
            failedCount = failedUrls.size,
            savedPaths = savedPaths,
            failedUrls = failedUrls
        )
    )
}
