/*
 * Turns one ABI variant's artifacts into a single silent download request and suspends until the
 * downloader reports the whole batch finished. Artifacts are queued in ascending loadOrder.
 * Per-file errors are only recorded, and the first of them becomes the failure reason when
 * onFinish reports a partial result. If the downloader rejects the request, the call fails at once
 * with INVALID_CONFIG. Cancelling the coroutine cancels the underlying download task.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.downloader.Downloader
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexArtifact
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexError
import com.gallafen.mall.norrevex.api.NorreVexErrorCode
import download.DownloadItem
import download.DownloadListener
import download.DownloadRequest
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.comparisons.compareValues
import kotlinx.coroutines.suspendCancellableCoroutine

class NorreVexDownloader(
    private val downloader: Downloader = Downloader.getInstance()
) {

    /**
     * Success carries no data, and Failure wraps the NorreVexError handed back to the caller.
     */
    sealed class DownloadResult {
        object Success : DownloadResult()

        data class Failure(
            val error: NorreVexError
        ) : DownloadResult()
    }

    /**
     * onProgress is forwarded each value the downloader reports, unchanged. The call resumes
     * either on onFinish or right away when the returned task id is not positive.
     */
    suspend fun download(
        config: NorreVexComponentConfig,
        variant: NorreVexAbiVariant,
        stagingDirectory: File,
        onProgress: (Int) -> Unit
    ): DownloadResult {
        return suspendCancellableCoroutine { continuation ->
            val request = DownloadRequest().apply {
                getConfig().setName("dynamic_so_${config.componentId}")
                getConfig().setSavePath(stagingDirectory.path)
                getConfig().setSilent(true)
                // retryCount is passed to the downloader as its attempt limit for the whole
                // request.
                getConfig().setMaxAttempts(config.retryCount)
                // sortedWith is stable, so loadOrder values 2, 0, 1 are queued as 0, 1, 2, and
                // artifacts with equal loadOrder keep their listed order.
                variant.artifacts
                    .sortedWith(LoadOrderComparator())
                    .forEach { artifact ->
                        getItems().add(
                            DownloadItem().apply {
                                setUrl(artifact.url)
                                setFileName(artifact.fileName)
                                setSize(artifact.size)
                                setMd5(null)
                            }
                        )
                    }
            }
            // The task id is held here so that the cancellation handler can read it.
            val taskId = AtomicInteger(0)
            // Only the first download error is kept, because compareAndSet from null fails once a
            // value is set.
            val errorRef = AtomicReference<NorreVexError?>(null)

            val downloadTaskId = downloader.download(
                request,
                object : DownloadListener {
                    override fun onDownloadStateChange(url: String, isDownloading: Boolean) = Unit

                    override fun onDownloadProgress(progress: Int) {
                        onProgress(progress)
                    }

                    override fun onDownloadFinish(url: String, filePath: String) = Unit

                    override fun onFinish(allSuccess: Boolean) {
                        // Skipping inactive continuations means a cancelled or already-failed call
                        // is not resumed a second time.
                        if (!continuation.isActive) {
                            return
                        }
                        if (allSuccess) {
                            continuation.resume(DownloadResult.Success)
                        } else {
                            // A partial result with no recorded error still fails, using a generic
                            // retryable DOWNLOAD_FAILED.
                            continuation.resume(
                                DownloadResult.Failure(
                                    errorRef.get()
                                        ?: NorreVexError(
                                            NorreVexErrorCode.DOWNLOAD_FAILED,
                                            "SO 下载未完成",
                                            retryable = true
                                        )
                                )
                            )
                        }
                    }

                    // An error does not resume the coroutine; the outcome waits for onFinish.
                    override fun onDownloadError(url: String, errorCode: Int, msg: String) {
                        errorRef.compareAndSet(
                            null,
                            NorreVexError(
                                NorreVexErrorCode.DOWNLOAD_FAILED,
                                "SO 下载失败，下载器错误码=$errorCode",
                                retryable = true
                            )
                        )
                    }
                }
            )

            taskId.set(downloadTaskId)
            // A non-positive id means the request was not accepted, so no listener callback is
            // expected and the failure is reported here.
            if (downloadTaskId <= 0 && continuation.isActive) {
                continuation.resume(
                    DownloadResult.Failure(
                        NorreVexError(
                            NorreVexErrorCode.INVALID_CONFIG,
                            "SO 下载参数非法"
                        )
                    )
                )
            }

            continuation.invokeOnCancellation {
                val id = taskId.get()
                // Ids of zero or below were never started, so there is nothing to cancel.
                if (id > 0) {
                    downloader.cancel(id)
                }
            }
        }
    }

    /**
     * Orders artifacts by ascending loadOrder.
     */
    class LoadOrderComparator : Comparator<NorreVexArtifact> {
        override fun compare(first: NorreVexArtifact, second: NorreVexArtifact): Int {
            return compareValues(first.loadOrder, second.loadOrder)
        }
    }
}
