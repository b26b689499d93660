/*
 * Downloads URLs into a temporary directory under the context and hands each download result to
 * saveToGallery, which sends the final gallery result through this producer.
 */
package com.gallafen.common.imageloader

import android.content.Context
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.collectLatest

suspend fun ProducerScope<ImageUtils.BatchSaveResult>.saveGalleryFiles(
    fileUrls: List<String>,
    context: Context
) {
    if (fileUrls.isEmpty()) {
        send(
            ImageUtils.BatchSaveResult(
                successCount = 0,
                failedCount = 0,
                savedPaths = emptyList(),
                failedUrls = emptyList()
            )
        )
        return
    }
    val tempDir = ImageUtils.getDirectory(context, "temp_gallery_files/")
    // collectLatest cancels an unfinished saveToGallery call if another result arrives, and this
    // scope serves as its send channel.
    ImageUtils.batchDownloadFiles(tempDir, fileUrls, true)
        .collectLatest { result ->
            saveToGallery(result, tempDir, context, fileUrls, this)
        }
}
