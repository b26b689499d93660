/*
 * Copies each downloaded file into the gallery, removes the temporary files, and sends one result
 * that counts gallery URIs as successes and both gallery and download failures as failures.
 */
package com.gallafen.common.imageloader

import android.content.Context
import com.gallafen.base.common.FileNameUtils
import java.io.File
import kotlinx.coroutines.channels.SendChannel
import logging.Logger2

internal suspend fun saveToGallery(
    result: ImageUtils.BatchSaveResult,
    tempDir: String,
    context: Context,
    fileUrls: List<String>,
    channel: SendChannel<ImageUtils.BatchSaveResult>
) {
    val savedUris = mutableListOf<String>()
    val failedUrls = mutableListOf<String>()
    result.savedPaths.forEach { path ->
        try {
            val file = File(path)
            val fileName = file.name
            val uri = ImageUtils.saveFileToGallery(context, file, fileName)
            if (uri != null) {
                savedUris.add(uri.toString())
            } else {
                // Map the local file name back to the URL it was downloaded from
                fileUrls.find { url -> FileNameUtils.baseName(url) + ImageUtils.getImageExtension(url) == fileName }?.let { failedUrls.add(it) }
            }
            // The file is deleted here only when nothing above threw; on the catch path it is left
            // for the recursive delete below.
            file.delete()
        } catch (e: Exception) {
            Logger2.error("保存文件到相册失败: $path", e)
            val fileName = File(path).name
            // Same name match as above; if several URLs map to the same name, find reports only
            // the first.
            fileUrls.find { url -> FileNameUtils.baseName(url) + ImageUtils.getImageExtension(url) == fileName }
                ?.let { failedUrls.add(it) }
        }
    }
    // Download failures go after gallery failures, e.g. one of each gives failedCount 2.
    failedUrls.addAll(result.failedUrls)
    File(tempDir).deleteRecursively()
    channel.send(
        ImageUtils.BatchSaveResult(
            successCount = savedUris.size,
            failedCount = failedUrls.size,
            savedPaths = savedUris,
            failedUrls = failedUrls
        )
    )
}
