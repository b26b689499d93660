/*
 * Downloads a request's items one after another over OkHttp. Each item is written to a per-task
 * temporary file, checked against its size and optional MD5, and then swapped into place over any
 * existing target. execute drives the loop and reports state, progress, finish and error through
 * the listener. downloadItem validates paths and retries downloadOnce, which issues one call and
 * hands the body to writeResponse. The canceled flag and currentCall let cancel() stop both the
 * loop checks and the call in flight; the finally block deletes the last temp file, reports
 * onFinish and calls onComplete.
 */
package com.gallafen.mall.downloader

import download.DownloadItem
import download.DownloadListener
import download.DownloadRequest
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLog
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

internal class OkHttpDownloadTask(
    private val taskId: Int,
    private val request: DownloadRequest,
    private val listener: DownloadListener,
    private val callFactory: Call.Factory,
    private val onComplete: () -> Unit
) {

    /**
     * Set by cancel() or by coroutine cancellation, and polled between items, before each attempt
     * and inside the read loop. It is never reset, so a canceled task stays canceled.
     */
    private val canceled = AtomicBoolean(false)

    /**
     * Holds the call of the attempt in flight, so cancel() can abort it from another thread. It is
     * cleared after each item and in finally.
     */
    @Volatile
    private var currentCall: Call? = null

    /**
     * Only the latest temp path is remembered, which is enough for clearTempFile: an item only
     * leads to the next one on success, when its temp file was renamed to the target.
     */
    @Volatile
    private var tempFile: File? = null

    /**
     * Starts at -1, so the first reported value, even 0, passes the strictly-increasing check in
     * notifyProgress.
     */
    private var lastProgress = -1

    /**
     * The flag is set before the call is canceled. A call that downloadOnce creates after
     * currentCall is read here is still caught by the flag check right after it is assigned.
     */
    fun cancel() {
        canceled.set(true)
        currentCall?.cancel()
    }

    suspend fun execute() {
        var allSuccess = true
        var currentItem: DownloadItem? = null
        try {
            // Duplicate items, by DownloadItem equality, are downloaded only once.
            val items = request.items.distinct()
            // An overall total exists only when every item declares a positive size; for example,
            // sizes 100 and 300 give 400. If any size is 0 or less this is null, and writeResponse
            // reports progress per item from that item's own length.
            val totalDeclaredSize = items.takeIf { it.all { item -> item.size > 0L } }
                ?.sumOf { item -> item.size }
            var completedSize = 0L
            for ((index, item) in items.withIndex()) {
                currentItem = item
                // A cancel between items is reported against the next item, which has not started.
                if (canceled.get()) {
                    allSuccess = false
                    notifyError(item, ERROR_CANCELED, "download canceled")
                    break
                }

                runSafely { listener.onDownloadStateChange(item.url, true) }
                // Catching the coroutine's CancellationException turns it into a canceled failure
                // and sets the flag, so execute still reaches finally and reports onFinish instead
                // of rethrowing.
                val result = try {
                    downloadItem(item, completedSize, totalDeclaredSize)
                } catch (_: CancellationException) {
                    canceled.set(true)
                    ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
                } catch (e: Throwable) {
                    AppLog.log(e)
                    ItemResult.Failure(
                        ERROR_UNKNOWN,
                        e.message ?: "unexpected download error",
                        retryable = false
                    )
                }
                currentCall = null

                when (result) {
                    is ItemResult.Success -> {
                        // Uses the real file length. After the size check in downloadOnce or
                        // isUpToDate, this equals the declared size whenever that size is
                        // positive.
                        completedSize += result.file.length()
                        when {
                            // The last item forces 100 even when sizes are unknown, while earlier
                            // items are capped at 99. For example, 100 bytes done of a 400 total
                            // gives 25.
                            index == items.lastIndex -> notifyProgress(100)
                            totalDeclaredSize != null -> {
                                val progress = (completedSize * 100 / totalDeclaredSize)
                                    .toInt()
                                    .coerceIn(0, 99)
                                notifyProgress(progress)
                            }
                        }
                        runSafely { listener.onDownloadFinish(item.url, result.file.path) }
                    }
                    is ItemResult.Failure -> {
                        allSuccess = false
                        notifyError(item, result.code, result.message)
                    }
                }
                runSafely { listener.onDownloadStateChange(item.url, false) }
                // Stops at the first failure; the remaining items get no callbacks.
                if (!allSuccess) break
            }
        } catch (e: Throwable) {
            AppLog.log(e)
            allSuccess = false
            notifyError(
                currentItem,
                ERROR_UNKNOWN,
                e.message ?: "unexpected download error"
            )
        } finally {
            currentCall = null
            clearTempFile()
            runSafely { listener.onFinish(allSuccess) }
            onComplete()
        }
    }

    /**
     * Checks storePath, fileName, url, the directory and the reuse shortcut, in that order, before
     * any network call. All of these setup failures are non-retryable.
     */
    private suspend fun downloadItem(
        item: DownloadItem,
        completedSize: Long,
        totalDeclaredSize: Long?
    ): ItemResult {
        val storePath = request.config.storePath
            ?: return ItemResult.Failure(
                ERROR_INVALID_PARAMS,
                "fileStorePath is empty",
                retryable = false
            )
        val fileName = item.fileName
            ?: return ItemResult.Failure(
                ERROR_INVALID_PARAMS,
                "file name is empty",
                retryable = false
            )
        val url = item.url
            ?: return ItemResult.Failure(
                ERROR_INVALID_URL,
                "download url is empty",
                retryable = false
            )

        val directory = File(storePath)
        // && binds tighter than ||. So this fails when the directory is missing and cannot be
        // created, or when the path exists but is not a directory.
        if (!directory.exists() && !directory.mkdirs() || !directory.isDirectory) {
            return ItemResult.Failure(
                ERROR_FILE_ACCESS,
                "cannot create download directory: $storePath",
                retryable = false
            )
        }

        val targetFile = File(directory, fileName)
        // With reuseExisting on, a target that already matches the declared size and/or MD5 is
        // returned without downloading.
        if (request.config.reuseExisting && isUpToDate(targetFile, item)) {
            return ItemResult.Success(targetFile)
        }

        // The temp name carries the task id, so two tasks writing the same file name in one
        // directory use different temp files.
        val temp = File(directory, "$fileName.download.$taskId")
        tempFile = temp

        var lastFailure: ItemResult.Failure = ItemResult.Failure(
            ERROR_UNKNOWN,
            "download failed",
            retryable = false
        )
        // A configured value below 1 still gives one attempt.
        val maxAttempts = request.config.maxAttempts.coerceAtLeast(1)
        repeat(maxAttempts) { attemptIndex ->
            if (canceled.get()) {
                return ItemResult.Failure(
                    ERROR_CANCELED,
                    "download canceled",
                    retryable = false
                )
            }
            // Each attempt starts from an empty temp file; partial data is never resumed.
            deleteFile(temp)
            val result = downloadOnce(
                url = url,
                item = item,
                tempFile = temp,
                targetFile = targetFile,
                completedSize = completedSize,
                totalDeclaredSize = totalDeclaredSize
            )
            if (result is ItemResult.Success) return result
            lastFailure = result as ItemResult.Failure
            // Only retryable failures loop. For example, with maxAttempts 3, a 503 followed by a
            // 404 stops after the second attempt with the 404 result.
            if (!lastFailure.retryable || attemptIndex == maxAttempts - 1) return lastFailure
        }
        // Reached only if repeat ends without returning, which the last-attempt check prevents;
        // the function still needs a final return.
        return lastFailure
    }

    private suspend fun downloadOnce(
        url: String,
        item: DownloadItem,
        tempFile: File,
        targetFile: File,
        completedSize: Long,
        totalDeclaredSize: Long?
    ): ItemResult {
        // Asking for identity encoding keeps the bytes written to disk equal to the file itself,
        // which the size and MD5 checks below compare against.
        val okHttpRequest = try {
            Request.Builder()
                .url(url)
                .get()
                .header("Accept-Encoding", "identity")
                .build()
        } catch (e: IllegalArgumentException) {
            return ItemResult.Failure(
                ERROR_INVALID_URL,
                e.message ?: "invalid download url",
                retryable = false
            )
        }
        val call = callFactory.newCall(okHttpRequest)
        // Published before the flag check, so a racing cancel() either sees this call or is seen
        // by the check.
        currentCall = call
        if (canceled.get()) {
            call.cancel()
            return ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
        }

        val response = try {
            call.awaitResponse()
        } catch (_: CancellationException) {
            canceled.set(true)
            return ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
        } catch (e: IOException) {
            // OkHttp reports a canceled call as an IOException, so this separates a cancel from a
            // real network failure.
            if (canceled.get() || call.isCanceled()) {
                return ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
            }
            return ItemResult.Failure(
                ERROR_NETWORK,
                e.message ?: "network request failed",
                retryable = true
            )
        }

        response.use {
            if (canceled.get()) {
                return ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
            }
            if (!response.isSuccessful) {
                val code = response.code
                // 408, 429 and any 5xx code are retried; other non-2xx codes, such as 404, fail at
                // once.
                return ItemResult.Failure(
                    ERROR_NETWORK,
                    "http response code: $code",
                    retryable = code == 408 || code == 429 || code >= 500
                )
            }
            // A null result means the body was written. Returning from inside use still closes the
            // response.
            writeResponse(
                response = response,
                tempFile = tempFile,
                declaredSize = item.size,
                completedSize = completedSize,
                totalDeclaredSize = totalDeclaredSize
            )?.let { return it }
        }

        if (canceled.get()) {
            return ItemResult.Failure(ERROR_CANCELED, "download canceled", retryable = false)
        }
        // Only checked when the item declares a positive size. A mismatch is retryable, so a
        // truncated transfer is tried again.
        if (item.size > 0 && tempFile.length() != item.size) {
            return ItemResult.Failure(
                ERROR_FILE_SIZE_MISMATCH,
                "file size mismatch, expected=${item.size}, actual=${tempFile.length()}",
                retryable = true
            )
        }
        // A digest that cannot be computed fails for good, while a mismatch is retried like a
        // corrupted transfer.
        if (request.config.verifyMd5 && !item.md5.isNullOrBlank()) {
            val actualMd5 = calculateMd5(tempFile)
                ?: return ItemResult.Failure(
                    ERROR_FILE_IO,
                    "failed to calculate file md5",
                    retryable = false
                )
            if (!actualMd5.equals(item.md5, ignoreCase = true)) {
                return ItemResult.Failure(
                    ERROR_MD5_MISMATCH,
                    "file md5 mismatch",
                    retryable = true
                )
            }
        }

        if (!replaceFile(tempFile, targetFile)) {
            return ItemResult.Failure(
                ERROR_FILE_ACCESS,
                "failed to replace target file: ${targetFile.path}",
                retryable = false
            )
        }
        return ItemResult.Success(targetFile)
    }

    /**
     * Streams the body into tempFile while reporting progress. Returns null on success, or the
     * first failure met.
     */
    private suspend fun writeResponse(
        response: Response,
        tempFile: File,
        declaredSize: Long,
        completedSize: Long,
        totalDeclaredSize: Long?
    ): ItemResult.Failure? {
        val body = response.body
            ?: return ItemResult.Failure(ERROR_NETWORK, "response body is empty", retryable = true)
        // A positive declared size takes priority over Content-Length, which is -1 when the server
        // does not send one.
        val contentLength = if (declaredSize > 0) declaredSize else body.contentLength()
        val outputStream = try {
            tempFile.outputStream()
        } catch (e: IOException) {
            return ItemResult.Failure(
                ERROR_FILE_ACCESS,
                e.message ?: "cannot create temporary file",
                retryable = false
            )
        }

        // Errors left here come from opening or closing the streams
        try {
            body.byteStream().use { input ->
                outputStream.use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var currentSize = 0L
                    while (true) {
                        // Throws CancellationException when the coroutine is canceled; execute
                        // turns that into a canceled failure.
                        coroutineContext.ensureActive()
                        if (canceled.get()) {
                            return ItemResult.Failure(
                                ERROR_CANCELED,
                                "download canceled",
                                retryable = false
                            )
                        }

                        val bytes = try {
                            input.read(buffer)
                        } catch (e: IOException) {
                            return ItemResult.Failure(
                                ERROR_NETWORK,
                                e.message ?: "failed to read response body",
                                retryable = true
                            )
                        }
                        if (bytes == -1) break

                        try {
                            output.write(buffer, 0, bytes)
                        } catch (e: IOException) {
                            return ItemResult.Failure(
                                ERROR_FILE_IO,
                                e.message ?: "failed to write temporary file",
                                retryable = false
                            )
                        }
                        currentSize += bytes
                        // With an overall total, progress counts earlier items plus this item's
                        // bytes against that total. For example, 100 done plus 50 read of 400
                        // gives 37. Otherwise only this item's bytes count against its own length,
                        // and a length of -1 reports nothing.
                        val denominator = totalDeclaredSize ?: contentLength
                        val base = if (totalDeclaredSize == null) 0L else completedSize
                        if (denominator > 0L) {
                            val progress = ((base + currentSize) * 100 / denominator)
                                .toInt()
                                .coerceIn(0, 99)
                            notifyProgress(progress)
                        }
                    }
                    try {
                        output.flush()
                    } catch (e: IOException) {
                        return ItemResult.Failure(
                            ERROR_FILE_IO,
                            e.message ?: "failed to flush temporary file",
                            retryable = false
                        )
                    }
                }
            }
        } catch (e: IOException) {
            return ItemResult.Failure(
                ERROR_FILE_IO,
                e.message ?: "failed to close download file",
                retryable = false
            )
        }
        return null
    }

    /**
     * Bridges enqueue to a suspend call. Canceling the coroutine cancels the OkHttp call, and
     * ResponseCallback resumes with the response or the IOException.
     */
    private suspend fun Call.awaitResponse(): Response = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(ResponseCallback(continuation))
    }

    /**
     * At least one check must be possible. With no positive size and no MD5 to verify, an existing
     * file is never trusted.
     */
    private fun isUpToDate(file: File, item: DownloadItem): Boolean {
        if (!file.isFile) return false
        val expectedSize = item.size
        val expectedMd5 = item.md5
        val verifyMd5 = request.config.verifyMd5 && !expectedMd5.isNullOrBlank()
        if (expectedSize <= 0L && !verifyMd5) return false
        if (expectedSize > 0L && file.length() != expectedSize) return false
        if (verifyMd5 && calculateMd5(file)?.equals(expectedMd5, ignoreCase = true) != true) return false
        return true
    }

    /**
     * Moves the target aside to a backup, renames the temp file into place, then deletes the
     * backup. If the second rename fails, the backup is renamed back so the old file survives. A
     * target that exists but is not a regular file is left alone and counts as a failure.
     */
    private fun replaceFile(tempFile: File, targetFile: File): Boolean {
        if (!targetFile.exists()) return tempFile.renameTo(targetFile)
        if (!targetFile.isFile) return false

        val backupFile = File(targetFile.parentFile, "${targetFile.name}.backup.$taskId")
        // A leftover backup from the same task id is removed first, because File.renameTo onto an
        // existing file can fail on some platforms.
        if (backupFile.exists() && !backupFile.delete()) return false
        if (!targetFile.renameTo(backupFile)) return false

        if (tempFile.renameTo(targetFile)) {
            deleteFile(backupFile)
            return true
        }

        if (!backupFile.renameTo(targetFile)) {
            AppLog.log("Cannot restore download target file: ${targetFile.path}")
        }
        return false
    }

    /**
     * Returns the lowercase hex digest, or null on any exception, such as a missing file or read
     * error; callers treat null as a failure.
     */
    private fun calculateMd5(file: File): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().buffered().use { input ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val bytes = input.read(buffer)
                    if (bytes == -1) break
                    digest.update(buffer, 0, bytes)
                }
            }
            // Masking keeps each byte in 0..255, so negative bytes format as two digits; for
            // example, -1 becomes ff.
            digest.digest().joinToString(separator = "") { byte ->
                "%02x".format(Locale.US, byte.toInt() and 0xff)
            }
        } catch (e: Exception) {
            AppLog.log(e)
            null
        }
    }

    private fun deleteFile(file: File) {
        if (file.exists() && !file.delete()) {
            AppLog.log("Cannot delete download temporary file: ${file.path}")
        }
    }

    private fun notifyProgress(progress: Int) {
        // Values equal to or lower than the last one are dropped. For example, after 40, a retry
        // restarting the item at 10 shows nothing until it passes 40.
        if (progress <= lastProgress) return
        lastProgress = progress
        runSafely { listener.onDownloadProgress(progress) }
    }

    /**
     * item is null when the failure happened before any item started.
     */
    private fun notifyError(item: DownloadItem?, errorCode: Int, message: String) {
        runSafely { listener.onDownloadError(item?.url, errorCode, message) }
    }

    private fun clearTempFile() {
        tempFile?.let { deleteFile(it) }
    }

    /**
     * Listener exceptions are logged and swallowed, so a failing listener cannot abort the loop or
     * skip the cleanup in finally.
     */
    private fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            AppLog.log(e)
        }
    }

    /**
     * retryable decides whether downloadItem makes another attempt.
     */
    private sealed class ItemResult {
        class Success(val file: File) : ItemResult()
        class Failure(val code: Int, val message: String, val retryable: Boolean) : ItemResult()
    }

    private companion object {
        const val ERROR_INVALID_PARAMS = -100
        const val ERROR_INVALID_URL = -10
        const val ERROR_FILE_IO = -11
        const val ERROR_NETWORK = -12
        const val ERROR_FILE_ACCESS = -14
        const val ERROR_MD5_MISMATCH = -15
        const val ERROR_CANCELED = -16
        const val ERROR_FILE_SIZE_MISMATCH = -18
        const val ERROR_UNKNOWN = -19
    }

}
