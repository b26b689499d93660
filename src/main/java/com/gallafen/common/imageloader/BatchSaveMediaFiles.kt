/*
 * Builds a flow that saves every URL in mediaUrls under savePath and emits one BatchSaveResult.
 * The result's counts and lists come from two lists that are handed to downloadAll to fill.
 */
package com.gallafen.common.imageloader

import com.gallafen.common.imageloader.ImageUtils.BatchSaveResult
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun batchSaveMediaFiles(
    mediaUrls: List<String>,
    clearBeforeSave: Boolean = false,
    savePath: String
): Flow<BatchSaveResult> = flow {
    // An empty list emits an all-zero result and returns before any directory work, so
    // clearBeforeSave has no effect in that case.
    if (mediaUrls.isEmpty()) {
        emit(BatchSaveResult(0, 0, emptyList(), emptyList()))
        return@flow
    }
    if (clearBeforeSave) {
        ImageUtils.recreateDirectory(savePath)
    }
    val successPaths = mutableListOf<String>()
    val failedPaths = mutableListOf<String>()
    // coroutineScope returns only after any child coroutines launched inside it finish, so the
    // list sizes read below are final.
    coroutineScope {
        downloadAll(mediaUrls, savePath, successPaths, failedPaths)
    }
    // Each count is the size of the list stored beside it, so the counts always match savedPaths
    // and failedUrls.
    val result = BatchSaveResult(
        successCount = successPaths.size,
        failedCount = failedPaths.size,
        savedPaths = successPaths,
        failedUrls = failedPaths
    )
    emit(result)
}
